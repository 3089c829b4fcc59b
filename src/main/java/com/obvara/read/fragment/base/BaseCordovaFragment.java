/*
 * Hosts a Cordova web view inside a pull-to-refresh container and serves as the CordovaInterface
 * that the web view's plugins call. During BaseFragment's view setup, initViews reads the Cordova
 * config and initializes the web view once. afterViews then connects the two pull gestures to
 * scripts named in a ViewSetting. initViewSetting stores that ViewSetting, which both refresh
 * actions read, and enables pull directions according to which scripts are present.
 * finishPullToRefresh ends the refresh, and fragment pause, resume and destroy are passed on to
 * the web view.
 */
package com.obvara.read.fragment.base;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import butterknife.Bind;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obvara.read.R;
import com.obvara.read.hybrid.HybridUtils;
import com.obvara.read.hybrid.model.UpdateViewSetting;
import com.obvara.read.hybrid.model.ViewSetting;
import com.obvara.read.hybrid.view.PullToRefreshCordovaWebView;
import com.obvara.read.interfaces.IRouterAction;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.custom.MCordovaWebView;

/**
 * Cordova Fragment
 *
 */
public abstract class BaseCordovaFragment extends BaseManagerFragment implements CordovaInterface, IRouterAction {
    /**
     * ButterKnife fills this in onCreateView, before initViews runs, and sets it back to null on
     * unbind.
     */
    @Bind(R.id.ptrWebview)
    PullToRefreshCordovaWebView mPtrWebView;

    /**
     * loadConfig fills this and pluginEntries, and the web view's init takes both; they stay null
     * until initViews has run.
     */
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    /**
     * Stays null until initViewSetting receives a non-null value; while it is null, pulling runs
     * no script.
     */
    protected ViewSetting viewSetting = null;

    /**
     * One cached pool per fragment instance, handed to plugins through getThreadPool.
     */
    private final ExecutorService threadPool =  Executors.newCachedThreadPool();

    /**
     * Parses the Cordova config for the host activity, then overlays the preferences with the
     * extras of the intent that started that activity. The fragment must be attached, because
     * getActivity is dereferenced.
     */
    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
    }

    public MCordovaWebView getCordovaWebView() {
        // Returns null once ButterKnife has unbound the views, which is why the lifecycle
        // callbacks below check the result.
        return mPtrWebView == null ? null : mPtrWebView.getRefreshableView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cordova_webview;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must run before init, which takes the preferences and pluginEntries that this call
        // fills.
        loadConfig();

        // Plugin
        if (!getCordovaWebView().isInitialized()) {
            getCordovaWebView().init(this, pluginEntries, preferences);
        }
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Runs after initViews, so the web view is already initialized before any pull can start;
        // each direction goes to its own overridable action.
        mPtrWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MCordovaWebView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MCordovaWebView> refreshView) {
                pullDownToRefreshAction();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MCordovaWebView> refreshView) {
                pullUpToRefreshAction();
            }
        });
    }

    /**
     * Wraps the refreshHeader script with HybridUtils.getJsString and loads it into the web view.
     * It does nothing when no ViewSetting is stored or the script is null or empty; the pull-up
     * action follows the same rule with refreshFooter.
     */
    protected void pullDownToRefreshAction() {
        if (viewSetting != null) {
            String js = viewSetting.refreshHeader;
            if (!TextUtils.isEmpty(js)) {
                getCordovaWebView().loadUrl(HybridUtils.getJsString(js));
            }
        }
    }

    protected void pullUpToRefreshAction() {
        if (viewSetting != null) {
            String js = viewSetting.refreshFooter;
            if (!TextUtils.isEmpty(js)) {
                getCordovaWebView().loadUrl(HybridUtils.getJsString(js));
            }
        }
    }

    @Override
    public void initViewSetting(ViewSetting viewSetting) {
        // A null argument is ignored and the previously stored setting is kept.
        if (viewSetting != null) {
            this.viewSetting = viewSetting;
            if(!TextUtils.isEmpty(viewSetting.bgColor)) {
                // bgColor carries a two-character prefix before the hex digits
                getCordovaWebView().setBackgroundColor(Color.parseColor(
                        "#" + viewSetting.bgColor.substring(2, viewSetting.bgColor.length())));
            }

            boolean isEnableHeader = false;
            if (!TextUtils.isEmpty(viewSetting.refreshHeader)) {
                isEnableHeader = true;
            }

            boolean isEnableFooter = false;
            if (!TextUtils.isEmpty(viewSetting.refreshFooter)) {
                isEnableFooter = true;
            }

            // With both scripts present the mode is BOTH, with only refreshHeader it is
            // PULL_FROM_START, and with only refreshFooter it is PULL_FROM_END. With neither,
            // setMode is not called and the current mode stays.
            if (isEnableFooter && isEnableHeader) {
                mPtrWebView.setMode(PullToRefreshBase.Mode.BOTH);
            } else if(isEnableHeader) {
                mPtrWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if(isEnableFooter) {
                mPtrWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    @Override
    public void updateViewSetting(UpdateViewSetting updateViewSetting) {
    }

    @Override
    public void finishPullToRefresh() {
        // The null check lets this be called after the views are unbound without failing.
        if(mPtrWebView != null) {
            mPtrWebView.onRefreshComplete();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCordovaWebView() != null) {
            getCordovaWebView().handlePause(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getCordovaWebView() != null) {
            getCordovaWebView().handleResume(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getCordovaWebView() != null) {
            getCordovaWebView().handleDestroy();
        }
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {

    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {

    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
