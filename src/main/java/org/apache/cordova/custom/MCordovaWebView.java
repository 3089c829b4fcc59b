/*
 * A WebView that itself fills the CordovaWebView role, with no separate engine object. init wires
 * the shared pieces in order: plugin manager, resource API, native-to-JS message queue with its
 * bridge modes, CordovaBridge, web settings, the exposed JS object and the two clients, and last
 * pluginManager.init. Plugin results go out through sendPluginResult into the queue, whose active
 * mode pushes them into the page on the UI thread, while page calls come in through the same
 * CordovaBridge. The lifecycle handle methods do nothing until init has run, and init may run only
 * once.
 */
package org.apache.cordova.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Cordova web view without a separate engine: the WebView itself carries the plugins, the
 * native-to-JS queue and the JS-to-native bridge (window._cordovaNative and the prompt bridge of
 * MSystemWebChromeClient).
 */
public class MCordovaWebView extends MSystemWebView implements CordovaWebView {

    /**
     * Name under which cordova.js looks for the exposed bridge object.
     */
    public static final String JS_INTERFACE_NAME = "_cordovaNative";

    /**
     * Key events go to this client first; a null result means default dispatch.
     */
    public interface EngineClient {
        /**
         * Returning TRUE or FALSE would claim the event; the default client only ever returns
         * null.
         */
        Boolean onDispatchKeyEvent(KeyEvent event);
    }

    // No key is taken over from the page: every event gets default dispatch.
    private static final EngineClient DEFAULT_ENGINE_CLIENT = new EngineClient() {
        @Override
        public Boolean onDispatchKeyEvent(KeyEvent event) {
            return null;
        }
    };

    /**
     * Set once in init and never cleared; non-null is what isInitialized tests.
     */
    private CordovaInterface cordova;
    private CordovaPreferences preferences;
    private PluginManager pluginManager;
    private CordovaResourceApi resourceApi;
    private NativeToJsMessageQueue nativeToJsMessageQueue;
    private CordovaBridge bridge;
    /**
     * Only recorded and reported back by isButtonPlumbedToJs; nothing else here reads it.
     */
    private final Set<Integer> boundKeyCodes = new HashSet<Integer>();

    public MCordovaWebView(Context context) {
        this(context, null);
    }

    public MCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        // A second init is refused, since it would rebuild the plugins and queue under the loaded
        // page.
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.cordova = cordova;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        resourceApi = new CordovaResourceApi(getContext(), pluginManager);

        // Index = the mode number cordova.js sends: 0 polling, 1 load url, 2 online events, 3 eval
        nativeToJsMessageQueue = new NativeToJsMessageQueue();
        // The order of these addBridgeMode calls fixes the indexes, so inserting a mode shifts the
        // numbers the page sends.
        nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.NoOpBridgeMode());
        // Mode 1 pushes messages by loading a "javascript:" URL.
        nativeToJsMessageQueue.addBridgeMode(new JsBridgeMode(false));
        // Mode 2 toggles setNetworkAvailable so the page gets online and offline events and then
        // fetches its messages.
        nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.OnlineEventsBridgeMode(
                new NativeToJsMessageQueue.OnlineEventsBridgeMode.OnlineEventsBridgeModeDelegate() {
                    @Override
                    public void setNetworkAvailable(boolean value) {
                        MCordovaWebView.this.setNetworkAvailable(value);
                    }

                    @Override
                    public void runOnUiThread(Runnable r) {
                        runOnUi(r);
                    }
                }));
        // Mode 3 uses evaluateJavascript where the platform has it.
        nativeToJsMessageQueue.addBridgeMode(new JsBridgeMode(true));
        // One bridge serves both JS entry points and checks the bridgeSecret that each call
        // carries.
        bridge = new CordovaBridge(pluginManager, nativeToJsMessageQueue);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // pages load cordova.js and each other from file:///android_asset
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // older versions fall back to the prompt bridge, as cordova.js does
            addJavascriptInterface(new ExposedApi(bridge), JS_INTERFACE_NAME);
        }
        setWebViewClient(new MSystemWebViewClient(this));
        setWebChromeClient(new MSystemWebChromeClient(this));

        // Runs last so plugins started here find the bridge, settings and clients already in
        // place.
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    /**
     * The bridge the exposed JS object and the prompt of MSystemWebChromeClient hand on to.
     */
    public CordovaBridge getBridge() {
        return bridge;
    }

    @Override
    public MCordovaWebView.EngineClient getEngineClient() {
        // Always the shared default, so no key is ever taken from normal dispatch.
        return DEFAULT_ENGINE_CLIENT;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A "javascript:" URL runs in the current page; anything else is loaded as a page.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // recreatePlugins is ignored; plugins persist across loads.
        loadUrl(url);
    }

    @Override
    public void clearCache() {
        // true also clears disk files, not only the memory cache.
        clearCache(true);
    }

    @Override
    public boolean backHistory() {
        // false at the first page lets the caller do its own back handling.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (!isInitialized()) {
            return;
        }
        // Plugins are told first; page timers stop only when keepRunning is false.
        pluginManager.onPause(keepRunning);
        if (!keepRunning) {
            // pauses JavaScript timers of every web view in the app
            onPause();
            pauseTimers();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Checks pluginManager instead of isInitialized; both are unset before init.
        if (pluginManager != null) {
            pluginManager.onNewIntent(intent);
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        if (!isInitialized()) {
            return;
        }
        // Runs whatever keepRunning was at pause time, then tells the plugins last, the reverse of
        // handlePause.
        onResume();
        resumeTimers();
        pluginManager.onResume(keepRunning);
    }

    @Override
    public void handleStart() {
        if (isInitialized()) {
            pluginManager.onStart();
        }
    }

    @Override
    public void handleStop() {
        if (isInitialized()) {
            pluginManager.onStop();
        }
    }

    @Override
    public void handleDestroy() {
        if (!isInitialized()) {
            return;
        }
        // Plugins go first, then the page is replaced by about:blank before destroy releases the
        // WebView, which must not be used afterwards.
        pluginManager.onDestroy();
        // Calls super directly, past this class's loadUrl.
        super.loadUrl("about:blank");
        destroy();
    }

    @Override
    @Deprecated
    public void sendJavascript(String statement) {
        // Queued, not run at once; it reaches the page through the active bridge mode.
        nativeToJsMessageQueue.addJavaScript(statement);
    }

    /**
     * Loads allowed URLs here; sends the others to an outside app when asked to and allowed.
     */
    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
        if (clearHistory) {
            clearHistory();
        }
        if (!openExternal) {
            // The plugins' allow lists decide; a refused URL is dropped without an error.
            if (pluginManager.shouldAllowNavigation(url)) {
                loadUrl(url);
            }
        } else if (pluginManager.shouldOpenExternalUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE limits the handlers to apps that accept links opened from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                // Started from the activity, so no NEW_TASK flag is needed.
                cordova.getActivity().startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                // Only logged; the call returns normally.
                e.printStackTrace();
            }
        }
    }

    // Custom views (full-screen video) are not supported.
    @Override
    @Deprecated
    public boolean isCustomViewShowing() {
        return false;
    }

    @Override
    @Deprecated
    public void showCustomView(View view, CustomViewCallback callback) {
        // Reports the view as hidden at once, so the caller does not wait for a full-screen view
        // that never appears.
        callback.onCustomViewHidden();
    }

    @Override
    @Deprecated
    public void hideCustomView() {
    }

    @Override
    public CordovaResourceApi getResourceApi() {
        return resourceApi;
    }

    // Kept for plugins; no key event is sent to the page (see getEngineClient).
    @Override
    public void setButtonPlumbedToJs(int keyCode, boolean override) {
        if (override) {
            boundKeyCodes.add(keyCode);
        } else {
            boundKeyCodes.remove(keyCode);
        }
    }

    @Override
    public boolean isButtonPlumbedToJs(int keyCode) {
        return boundKeyCodes.contains(keyCode);
    }

    @Override
    public void sendPluginResult(PluginResult cr, String callbackId) {
        nativeToJsMessageQueue.addPluginResult(cr, callbackId);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * There is no separate engine: this view is the web view.
     */
    @Override
    public CordovaWebViewEngine getEngine() {
        // Callers that ask for an engine receive null.
        return null;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        // No cookie manager is offered; callers receive null.
        return null;
    }

    @Override
    public Object postMessage(String id, Object data) {
        return pluginManager.postMessage(id, data);
    }

    private void runOnUi(Runnable r) {
        // Work is dropped when no activity is available, e.g. before init.
        if (cordova != null && cordova.getActivity() != null) {
            cordova.getActivity().runOnUiThread(r);
        }
    }

    /**
     * Runs queued plugin results in the page, by evaluateJavascript (eval) or a "javascript:" URL.
     */
    private class JsBridgeMode extends NativeToJsMessageQueue.BridgeMode {
        /**
         * true uses evaluateJavascript from KitKat on; false always uses a "javascript:" URL.
         */
        private final boolean eval;

        JsBridgeMode(boolean eval) {
            this.eval = eval;
        }

        @Override
        public void onNativeToJsMessageAvailable(final NativeToJsMessageQueue queue) {
            // The queue may call from plugin threads, while the WebView must be used on the UI
            // thread.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Popped on the UI thread; null means the queue is already empty, e.g. an
                    // earlier run took the messages.
                    String js = queue.popAndEncodeAsJs();
                    if (js == null) {
                        return;
                    }
                    // evaluateJavascript exists from KitKat; older versions use the URL form even
                    // in eval mode.
                    if (eval && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // No callback, since the script's result is not needed.
                        evaluateJavascript(js, null);
                    } else {
                        // Calls super directly, past this class's loadUrl.
                        MCordovaWebView.super.loadUrl("javascript:" + js);
                    }
                }
            });
        }
    }

    /**
     * The object cordova.js finds as window._cordovaNative; hands every call on to the bridge.
     */
    public static class ExposedApi implements ExposedJsApi {
        /**
         * Holds only the bridge, not the view.
         */
        private final CordovaBridge bridge;

        ExposedApi(CordovaBridge bridge) {
            this.bridge = bridge;
        }

        @JavascriptInterface
        @Override
        public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments) throws JSONException, IllegalAccessException {
            // Called on a WebView background thread, not the UI thread; the bridge throws
            // IllegalAccessException when bridgeSecret does not match.
            return bridge.jsExec(bridgeSecret, service, action, callbackId, arguments);
        }

        @JavascriptInterface
        @Override
        public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
            // value picks the queue mode by the index fixed in init.
            bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value);
        }

        @JavascriptInterface
        @Override
        public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
            // fromOnlineEvent tells the bridge that the call came from mode 2's online or offline
            // event.
            return bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent);
        }
    }
}
