/*
 * Web fragment that loads the bundled home.html into its Cordova web view after the base views are
 * set up.
 */
package com.obvara.read.fragment;

import com.obvara.read.fragment.base.BaseCordovaFragment;
import com.obvara.read.hybrid.HybridUtils;

public class HomeFragment extends BaseCordovaFragment {

    @Override
    protected void initViews() {
        super.initViews();
        getCordovaWebView().loadUrl(HybridUtils.getFilePathFromAssets("/home.html"));
    }
}
