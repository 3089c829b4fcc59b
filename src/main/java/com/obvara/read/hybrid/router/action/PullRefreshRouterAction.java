/*
 * Handles the pullReFresh bridge action by ending the activity's pull-to-refresh on the UI thread;
 * the JSON payload is never read.
 */
package com.obvara.read.hybrid.router.action;

import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.hybrid.router.base.BaseRouterAction;

/**
 * 下拉刷新 完成
 */
public class PullRefreshRouterAction extends BaseRouterAction {

    public static final String TAG = PullRefreshRouterAction.class.getSimpleName();

    public PullRefreshRouterAction(BaseRouterAction routerHandler) {
        super(routerHandler, PULL_REFRESH);
    }

    @Override
    public boolean processEvent(BaseCordovaActivity activity, String action, String json) {
        // Only an exact pullReFresh match runs the handler; a mismatch was already passed down the
        // chain by the base call.
        if (super.processEvent(activity, action, json)) {
            callNativeExec(activity, json);
        }
        return true;
    }

    @Override
    public void callNativeExec(final BaseCordovaActivity activity, String json) {
        // The base hook is empty, so all the work is the posted Runnable that finishes the
        // refresh.
        super.callNativeExec(activity, json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finishPullToRefresh();
            }
        });
    }
}
