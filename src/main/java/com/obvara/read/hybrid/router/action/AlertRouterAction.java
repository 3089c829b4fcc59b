/*
 * Handles the ALERT bridge action by parsing the payload into an AlertModel and showing a dialog
 * on the UI thread. The payload is a JSON array whose element at index 1 holds the alert fields,
 * for example ["x", {"title":"Hi","message":"Saved"}]; index 0 is not read. A parse error is
 * caught and printed, so a bad payload shows no dialog.
 */
package com.obvara.read.hybrid.router.action;

import com.google.gson.Gson;
import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.hybrid.model.AlertModel;
import com.obvara.read.hybrid.router.base.BaseRouterAction;

import org.json.JSONArray;

public class AlertRouterAction extends BaseRouterAction {

    public static final String TAG = AlertRouterAction.class.getSimpleName();

    public AlertRouterAction(BaseRouterAction routerHandler) {
        super(routerHandler, ALERT);
    }

    @Override
    public boolean processEvent(final BaseCordovaActivity activity, String action, String json) {
        // The base check is true only for an exact ALERT match; any other action was already
        // forwarded down the chain there.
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
            final AlertModel alertModel = gson.fromJson(jsonArray.getString(1), AlertModel.class);
            // Gson yields null when index 1 holds JSON null, and then no dialog is shown.
            if (alertModel != null) {
                activity.runOnUiThreadSafety(new Runnable() {
                    @Override
                    public void run() {
                        activity.showCommonDialog(alertModel);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
