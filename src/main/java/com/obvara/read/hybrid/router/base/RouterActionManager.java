/*
 * Builds one static chain of bridge handlers shared by every caller and runs each incoming action
 * through it from the head.
 */
package com.obvara.read.hybrid.router.base;

import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.hybrid.router.action.AlertRouterAction;
import com.obvara.read.hybrid.router.action.PullRefreshRouterAction;
import com.obvara.read.hybrid.router.action.ToastRouterAction;
import com.obvara.read.hybrid.router.action.UpdateTitleRouterAction;
import com.obvara.read.hybrid.router.action.ViewSettingRouterAction;

public class RouterActionManager {

    /**
     * Each handler is built with the field declared above it as its successor, so the order is
     * ViewSetting, pullReFresh, message, UpdateTitle, ALERT, then the end; an action that matches
     * none of them is dropped silently.
     */
    private static AlertRouterAction mAlertRouterAction = new AlertRouterAction(null);
    private static UpdateTitleRouterAction mUpdateTitleRouterAction = new UpdateTitleRouterAction(mAlertRouterAction);
    private static ToastRouterAction mToastRouterAction = new ToastRouterAction(mUpdateTitleRouterAction);
    private static PullRefreshRouterAction mPullRefreshRouterAction = new PullRefreshRouterAction(mToastRouterAction);
    private static ViewSettingRouterAction mViewSettingRouterAction = new ViewSettingRouterAction(mPullRefreshRouterAction);

    /**
     * Handlers keep no activity field; each call passes its own activity, so one chain serves all
     * activities.
     */
    public static void localRouterChainExec(BaseCordovaActivity activity, String action, String json) {
        mViewSettingRouterAction.processEvent(activity, action, json);
    }
}
