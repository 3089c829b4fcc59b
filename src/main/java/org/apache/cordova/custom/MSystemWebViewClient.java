/*
 * Forwards the underlying WebView's page-load events to an MCordovaWebView. On each page start it
 * resets the bridge and the plugin manager, then posts onPageStarted with the URL. On finish it
 * posts onPageFinished. Both do nothing until the parent view is initialized.
 */
package org.apache.cordova.custom;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the plugins of an MCordovaWebView when a page starts and finishes loading.
 */
public class MSystemWebViewClient extends WebViewClient {

    protected final MCordovaWebView parentWebView;

    public MSystemWebViewClient(MCordovaWebView parentWebView) {
        this.parentWebView = parentWebView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!parentWebView.isInitialized()) {
            return;
        }
        // A new page gets a new bridge secret: drop stale messages and reset the plugins
        parentWebView.getBridge().reset();
        // The reset comes before the onPageStarted message, so plugins receive the new page's URL
        // only after their state has been cleared.
        parentWebView.getPluginManager().onReset();
        parentWebView.getPluginManager().postMessage("onPageStarted", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (parentWebView.isInitialized()) {
            parentWebView.getPluginManager().postMessage("onPageFinished", url);
        }
    }
}
