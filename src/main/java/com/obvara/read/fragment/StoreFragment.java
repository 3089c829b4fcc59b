/*
 * Web fragment that loads the bundled store.html into its Cordova web view during initViews;
 * afterViews only calls through to the base class.
 */
package com.obvara.read.fragment;

import com.obvara.read.fragment.base.BaseCordovaFragment;
import com.obvara.read.hybrid.HybridUtils;

public class StoreFragment extends BaseCordovaFragment {

    @Override
    protected void initViews() {
        super.initViews();
        getCordovaWebView().loadUrl(HybridUtils.getFilePathFromAssets("/store.html"));
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }


}
