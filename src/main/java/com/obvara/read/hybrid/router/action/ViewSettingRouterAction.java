/*
 * Handles the ViewSetting bridge action. Gson parses the object at index 1 of the payload array
 * into a ViewSetting, which holds type, background colour and refresh header and footer values,
 * and the activity's initViewSetting receives it on the UI thread. A malformed payload is caught
 * and printed, and no setting is applied.
 */
package com.obvara.read.hybrid.router.action;

import com.google.gson.Gson;
import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.hybrid.model.ViewSetting;
import com.obvara.read.hybrid.router.base.BaseRouterAction;

import org.json.JSONArray;

public class ViewSettingRouterAction extends BaseRouterAction {

    public static final String TAG = ViewSettingRouterAction.class.getSimpleName();

    public ViewSettingRouterAction(BaseRouterAction routerHandler) {
        super(routerHandler, VIEW_SETTING);
    }

    @Override
    public boolean processEvent(BaseCordovaActivity activity, String action, String json) {
        // The handler runs only on an exact ViewSetting match; it is the head of the chain, so
        // every action checks here first.
        if (super.processEvent(activity, action, json)) {
            callNativeExec(activity, json);
        }
        return true;
    }

    @Override
    public void callNativeExec(final BaseCordovaActivity activity, String json) {
        super.callNativeExec(activity, json);
        try {
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            // Element 0 of the array is ignored, and only index 1 carries settings.
            final ViewSetting settings = gson.fromJson(jsonArray.getString(1), ViewSetting.class);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.initViewSetting(settings);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
