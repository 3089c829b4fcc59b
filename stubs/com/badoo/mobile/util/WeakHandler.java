// Stand-in for badoo's WeakHandler (not served here): posts
// to an android.os.Handler on the main looper. Pending runnables are held by that handler until
// they run or are removed.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

    /**
     * Always the main looper, whatever thread creates it; badoo's no-argument WeakHandler uses the
     * creating thread's looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs r on the main thread after delayMillis; false if it could not be queued.
     */
    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    /**
     * Removes the pending runnables and messages whose token is token; null removes all.
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
