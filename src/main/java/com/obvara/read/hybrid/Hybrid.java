/*
 * Turns calls from web pages into native navigation, events and screen actions. execute rejects
 * unknown action names at once, then runs handle on the UI thread and reports success to the page.
 * handle parses element 1 of the argument array with Gson or org.json, depending on the action. It
 * opens the image viewer or new page screens, posts events through EventHelper for chat, back
 * navigation and closing a presented page, and passes view, refresh, message, title and alert
 * actions to the hosting BaseCordovaActivity's chain.
 */
package com.obvara.read.hybrid;

import android.app.Activity;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.obvara.read.activity.ImageViewerActivity;
import com.obvara.read.activity.base.BaseCordovaActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.activity.hybrid.CordovaActivity;
import com.obvara.read.activity.hybrid.PresentCordovaActivity;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.PopViewEvent;
import com.obvara.read.eventbus.event.PresentViewCloseEvent;
import com.obvara.read.eventbus.event.ToChatEvent;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.hybrid.model.ShowPhoto;
import com.obvara.read.hybrid.router.base.BaseRouterAction;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugin pages call as cordova.exec(success, fail, "Hybrid", action, [0, payload]). rawArgs
 * is that array as JSON; element 0 is unused and element 1 is the payload.
 */
public class Hybrid extends CordovaPlugin {

    public static final String TAG = Hybrid.class.getSimpleName();

    //支付
    public static final String PAY = "pay";
    //班级群聊
    public static final String TO_CHAT = "toChat";
    //查看图片 {selectIndex, photos}
    public static final String SHOW_PHOTO = "showPhoto";
    //打开页面 {title, page}
    public static final String LOAD_PAGE = "loadPage";
    //以present方式打开页面 {title, page}
    public static final String PRESENT_PAGE = "presentPage";
    //返回上一页 {needRefresh}
    public static final String POP_VIEW = "popView";
    //关闭present页面
    public static final String CLOSE_PRESENT_VIEW = "closePresentView";

    /**
     * False for a null url, else whether url contains key.
     */
    public static boolean isPageContain(String url, String key) {
        return url != null && url.contains(key);
    }

    /**
     * Known actions run on the UI thread and answer success; an unknown action returns false
     * (Cordova then sends INVALID_ACTION to the page).
     */
    @Override
    public boolean execute(final String action, final String rawArgs, final CallbackContext callbackContext) {
        // Checked before any UI work, so an unknown name is answered without touching the
        // activity.
        if (!isKnownAction(action)) {
            return false;
        }
        final Activity activity = cordova.getActivity();
        if (activity == null) {
            return true;
        }
        // Posted to the UI thread because starting activities and finish need it, and page calls
        // do not arrive there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(activity, action, rawArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent from the UI thread after handle, so the page's success callback follows the
                // screen change being started.
                callbackContext.success();
            }
        });
        return true;
    }

    private static boolean isKnownAction(String action) {
        // Must list every name that handle dispatches on, including the five passed to the
        // activity chain; a name missing here is rejected before handle sees it.
        return BaseRouterAction.VIEW_SETTING.equals(action)
                || BaseRouterAction.PULL_REFRESH.equals(action)
                || BaseRouterAction.MESSAGE.equals(action)
                || BaseRouterAction.UPDATE_TITLE.equals(action)
                || BaseRouterAction.ALERT.equals(action)
                || PAY.equals(action)
                || TO_CHAT.equals(action)
                || SHOW_PHOTO.equals(action)
                || LOAD_PAGE.equals(action)
                || PRESENT_PAGE.equals(action)
                || POP_VIEW.equals(action)
                || CLOSE_PRESENT_VIEW.equals(action);
    }

    private void handle(Activity activity, String action, String rawArgs) throws Exception {
        Logger.d(TAG + " execute ---> " + action + " " + rawArgs);
        // Only pay and the activity chain receive the whole raw array; the other actions read
        // element 1 themselves.
        if (PAY.equals(action)) {
            ((BaseCordovaActivity) activity).pay(rawArgs);
        } else if (TO_CHAT.equals(action)) {
            EventHelper.postEvent(new ToChatEvent());
        } else if (SHOW_PHOTO.equals(action)) {
            // Element 1 is parsed again by Gson; a JSON null there becomes the string "null", Gson
            // returns null for it, and nothing opens.
            ShowPhoto showPhoto = new Gson().fromJson(new JSONArray(rawArgs).getString(1), ShowPhoto.class);
            if (showPhoto != null) {
                ImageViewerActivity.toHere(activity, showPhoto.selectIndex, showPhoto.photos);
            }
        } else if (LOAD_PAGE.equals(action)) {
            PageModel pageModel = new Gson().fromJson(new JSONArray(rawArgs).getString(1), PageModel.class);
            // Opens as a normal pushed page; PRESENT_PAGE below takes the same payload into
            // PresentCordovaActivity.
            CommonCordovaActivity.toHere(activity, pageModel);
        } else if (PRESENT_PAGE.equals(action)) {
            PageModel pageModel = new Gson().fromJson(new JSONArray(rawArgs).getString(1), PageModel.class);
            PresentCordovaActivity.toHere(activity, pageModel);
        } else if (POP_VIEW.equals(action)) {
            // optJSONObject gives null when element 1 is missing or not an object, e.g. [0] or
            // [0,"x"], and needRefresh is then false.
            JSONObject payload = new JSONArray(rawArgs).optJSONObject(1);
            boolean needRefresh = payload != null && payload.optBoolean("needRefresh");
            // Posted whatever the activity type, so listeners hear it even when nothing closes
            // here.
            EventHelper.postEvent(new PopViewEvent(needRefresh));
            // only a page screen is closed, never the tab screen
            if (activity instanceof CordovaActivity) {
                activity.finish();
            }
        } else if (CLOSE_PRESENT_VIEW.equals(action)) {
            // Nothing is finished here for this action; closing is left to listeners of the event.
            EventHelper.postEvent(new PresentViewCloseEvent());
        } else {
            // ViewSetting, pullReFresh, message, UpdateTitle, ALERT
            ((BaseCordovaActivity) activity).chainResponsibilityTransmit(action, rawArgs);
        }
    }
}
