package org.apache.cordova.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaInterface;

/**
 * Custom WebView that keeps references to its MSystemWebViewClient and MSystemWebChromeClient.
 */
public class MSystemWebView extends WebView {

    private CordovaInterface cordova;
    protected MSystemWebViewClient viewClient;
    protected MSystemWebChromeClient chromeClient;

    public MSystemWebView(Context context) {
        this(context, null);
    }
    public MSystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set both the WebViewClient and reference for easy communication.
     * @param client
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any client passed here must be an MSystemWebViewClient, or the cast throws
        // ClassCastException. Null is accepted and clears the reference.
        viewClient = (MSystemWebViewClient)client;
        super.setWebViewClient(client);
    }
    /**
     * Set both the WebChromeClient and reference for easy communication.
     * @param client
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any client passed here must be an MSystemWebChromeClient, or the cast throws
        // ClassCastException. Null is accepted and clears the reference.
        chromeClient = (MSystemWebChromeClient)client;
        super.setWebChromeClient(client);
    }
    /**
     * Forward key events to the engine client; fall back to default handling when it returns null.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Boolean ret = getEngineClient().onDispatchKeyEvent(event);
        // A null result means the engine client left the event unhandled.
        return ret != null ? ret.booleanValue() : super.dispatchKeyEvent(event);
    }

    public MCordovaWebView.EngineClient getEngineClient() {
        return null;
    }

}
