/*
 * Registers itself as the view's click listener and forwards a click only if at least 750 ms have
 * passed since the last forwarded one. Dropped clicks do not restart the interval.
 */
package com.obvara.read.utils;

import android.view.View;

/**
 * 解决多次点击某个控件的问题
 */
public class ViewClickHandler implements View.OnClickListener {

    private View view;
    private static final int DEFAULT_DURATION = 750;
    private ViewClickCallback viewClickCall;

    private long lastClickTime;

    public ViewClickHandler(View view, ViewClickCallback callback) {
        this.view = view;
        // Creating the handler replaces any click listener already set on the view.
        this.view.setOnClickListener(this);
        this.viewClickCall = callback;
    }

    @Override
    public void onClick(View v) {
        // Example: after a click forwarded at 1000 ms, one at 1500 is dropped and one at 1750
        // passes; since lastClickTime starts at 0, the first click always passes.
        if (System.currentTimeMillis() - lastClickTime >= DEFAULT_DURATION) {
            lastClickTime = System.currentTimeMillis();
            viewClickCall.onClick(v);
        }
    }
}
