/*
 * A single lazily created instance sends app-wide broadcast intents whose actions come from the
 * nested BROADCAST constants, so receivers must register for exactly those strings. Each send
 * method builds a bare intent with no extras and passes a null permission, so any receiver
 * registered for that action can get it.
 */
package com.obvara.read.eventbus;

import android.content.Context;
import android.content.Intent;

public class BroadcastController {
    private static BroadcastController sBroadcastController;

    public static class BROADCAST {
        public static final String FINISH_ACTIVITY = "finish_activity";
        public static final String REFRESH = "refresh";
    }

    private BroadcastController() {

    }

    public static BroadcastController getInstance() {
        // The instance is built on the first call, and later calls return the same object.
        if (sBroadcastController == null) {
            sBroadcastController = new BroadcastController();
        }
        return sBroadcastController;
    }

    /**
     * 通知退出历史登录的Activity的广播
     *
     * @param context:Activity的上下文
     */
    public void sendFinishActivityBroadcast(Context context) {
        Intent intent = new Intent(BROADCAST.FINISH_ACTIVITY);
        context.sendBroadcast(intent, null);
    }

    /**
     * 通知刷新页面
     *
     * @param context:Activity的上下文
     */
    public void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(BROADCAST.REFRESH);
        context.sendBroadcast(intent, null);
    }
}
