/*
 * Web fragment that loads the bundled myclass.html into its Cordova web view once the base class
 * has set up its views.
 */
package com.obvara.read.fragment;

import com.obvara.read.fragment.base.BaseCordovaFragment;
import com.obvara.read.hybrid.HybridUtils;

public class MyClassFragment extends BaseCordovaFragment {

    @Override
    protected void initViews() {
        super.initViews();
        getCordovaWebView().loadUrl(HybridUtils.getFilePathFromAssets("/myclass.html"));
    }

}
