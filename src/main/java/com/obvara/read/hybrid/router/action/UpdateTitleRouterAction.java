/*
 * Handles the UpdateTitle bridge action. Gson parses the object at index 1 of the payload array
 * into an UpdateViewSetting with left and right button settings, and the activity's
 * updateViewSetting receives it on the UI thread. A parse error is caught and printed, and the
 * title bar is left unchanged.
 */
package com.obvara.read.hybrid.router.action;

import com.google.gson.Gson;
import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.hybrid.model.UpdateViewSetting;
import com.obvara.read.hybrid.router.base.BaseRouterAction;

import org.json.JSONArray;

/**
 * 更新标题
 */
public class UpdateTitleRouterAction extends BaseRouterAction {

    public static final String TAG = UpdateTitleRouterAction.class.getSimpleName();

    public UpdateTitleRouterAction(BaseRouterAction routerHandler) {
        super(routerHandler, UPDATE_TITLE);
    }

    @Override
    public boolean processEvent(BaseCordovaActivity activity, String action, String json) {
        // The handler runs only on an exact, case-sensitive UpdateTitle match.
        if (super.processEvent(activity, action, json)) {
            callNativeExec(activity, json);
        }
        return true;
    }

    @Override
    public void callNativeExec(final BaseCordovaActivity activity, String json) {
        super.callNativeExec(activity, json);
        debug(TAG + " callNativeExec ---> " + json);
        try {
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            // getString(1) turns the element into JSON text for Gson; if the array has no index 1
            // it throws, and the update is skipped.
            final UpdateViewSetting updateViewSetting = gson.fromJson(jsonArray.getString(1), UpdateViewSetting.class);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateViewSetting(updateViewSetting);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
