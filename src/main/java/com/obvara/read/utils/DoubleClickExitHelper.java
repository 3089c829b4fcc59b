/*
 * Implements press-twice-to-exit with static state. The first call shows a hint toast, records the
 * time and returns false. A second call within two seconds returns true so the caller can finish.
 * The toast is kept so cancelToast can hide it.
 */
package com.obvara.read.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obvara.read.R;

/**
 * <p>双击退出工具类</p>
 */
public class DoubleClickExitHelper {

    private static final long DOUBLE_CLICK_EXIT_INTERVAL = 2000;
    private static long lastClickTime = 0;
    private static Toast sInstance;

    /**
     * context must be an Activity, because it is cast for runOnUiThread.
     */
    public static boolean exit(final Context context) {
        long clickTime = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 ms differ by 1500 < 2000, so the second returns
        // true; a true result leaves lastClickTime unchanged.
        if (clickTime - lastClickTime < DOUBLE_CLICK_EXIT_INTERVAL) {

            return true;
        } else {

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sInstance = Toast.makeText(context, "再按一次退出" + context.getResources().getString(R.string.app_name), Toast.LENGTH_SHORT);
                    sInstance.show();
                }
            });

            lastClickTime = clickTime;
            return false;
        }
    }

    public static void cancelToast() {
        if (sInstance != null) {
            sInstance.cancel();
        }
    }
}
