/*
 * Base link of a chain of bridge-action handlers, where each handler holds one action name and the
 * next handler. processEvent reports a match on its own name and otherwise forwards the call;
 * callNativeExec is the hook that subclasses override to do the work.
 */
package com.obvara.read.hybrid.router.base;

import com.orhanobut.logger.Logger;
import com.obvara.read.activity.base.BaseCordovaActivity;

public class BaseRouterAction {

    protected static final String ROUTER_ACTION_KEY = "routerAction";

    /**
     * Action names are compared with equals, so case must match exactly, for example pullReFresh.
     */
    public static final String ALERT = "ALERT";
    public static final String PULL_REFRESH = "pullReFresh";
    public static final String UPDATE_TITLE = "UpdateTitle";
    public static final String MESSAGE = "message";
    public static final String VIEW_SETTING = "ViewSetting";

    protected BaseRouterAction mRouterActionHandler;
    protected String mRouterAction;

    protected void debug(String msg) {
        Logger.d(msg);
    }

    public BaseRouterAction(BaseRouterAction routerActionHandler, String routerAction) {
        mRouterActionHandler = routerActionHandler;
        mRouterAction = routerAction;
    }

    /**
     * Returns true only on its own match. On a mismatch it calls the next handler's override, so a
     * deeper match runs there, and then it returns false whatever that handler returned.
     */
    public boolean processEvent(BaseCordovaActivity activity, String action, String json) {
        try {
            if (mRouterAction.equals(action)) {
                return true;
            }
            if (mRouterActionHandler != null) {
                mRouterActionHandler.processEvent(activity, action, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void callNativeExec(final BaseCordovaActivity activity, String json) {
    }
}
