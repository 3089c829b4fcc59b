/*
 * Handles the message bridge action and shows either a progress message or a toast. The object at
 * index 1 of the payload array must carry both message and messageType strings; if either key is
 * missing, the JSONException is caught and nothing is shown. Both branches close any current
 * progress message before showing the new text.
 */
package com.obvara.read.hybrid.router.action;

import android.text.TextUtils;

import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.hybrid.router.base.BaseRouterAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToastRouterAction extends BaseRouterAction {

    public static final String TAG = ToastRouterAction.class.getSimpleName();
    /**
     * Payload key that picks a progress message over a toast.
     */
    private static final String MESSAGE_TYPE = "messageType";
    private static final String PROGRESSING = "Progressing";

    public ToastRouterAction(BaseRouterAction routerHandler) {
        super(routerHandler, MESSAGE);
    }

    @Override
    public boolean processEvent(BaseCordovaActivity activity, String action, String json) {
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
            JSONObject notificationObj = jsonArray.getJSONObject(1);
            // MESSAGE serves both as this handler's action name and as the payload key for the
            // text.
            final String msg = notificationObj.getString(MESSAGE);
            final String msgType = notificationObj.getString(MESSAGE_TYPE);
            // An empty message shows nothing and leaves any open progress message in place.
            if (!TextUtils.isEmpty(msg)) {
                // The match is exact and case-sensitive: {message:'Loading',
                // messageType:'Progressing'} shows Loading as a progress message, while
                // messageType 'progressing' or 'info' closes the progress message and shows
                // Loading as a toast.
                if (msgType.equals(PROGRESSING)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.toCloseProgressMsg();
                            activity.toShowProgressMsg(msg);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.toCloseProgressMsg();
                            activity.showToast(msg);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
