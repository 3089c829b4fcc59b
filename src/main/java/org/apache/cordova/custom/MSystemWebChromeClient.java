/*
 * Routes JavaScript prompt() calls from the WebView to the Cordova bridge of MCordovaWebView and
 * confirms the prompt with the bridge's answer. A prompt the bridge does not claim falls through
 * to WebChromeClient's default handling, and so does any prompt that arrives before the parent
 * view is initialized.
 */
package org.apache.cordova.custom;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Answers the prompt() calls cordova.js uses as its JS-to-native bridge; other prompts get the
 * default dialog.
 */
public class MSystemWebChromeClient extends WebChromeClient {

    protected final MCordovaWebView parentWebView;

    public MSystemWebChromeClient(MCordovaWebView parentWebView) {
        this.parentWebView = parentWebView;
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result) {
        // Until the parent view reports itself initialized, the bridge is not consulted and every
        // prompt goes to the default handling.
        if (parentWebView.isInitialized()) {
            // null means the prompt is not one of Cordova's ("gap:", "gap_init:", ...)
            String handledRet = parentWebView.getBridge().promptOnJsPrompt(origin, message, defaultValue);
            if (handledRet != null) {
                result.confirm(handledRet);
                // Returning true tells the WebView that the prompt was answered, so no dialog is
                // shown.
                return true;
            }
        }
        return super.onJsPrompt(view, origin, message, defaultValue, result);
    }
}
