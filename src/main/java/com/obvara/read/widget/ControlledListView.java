/*
 * A ListView whose scrolling can be switched off while running. When prohibitScroll is true, the
 * list neither intercepts touches from its children nor handles touches itself, so it stays where
 * it is. It starts false, so the list acts as a plain ListView until setProhibitScroll(true) is
 * called.
 */
package com.obvara.read.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ControlledListView extends ListView {

    /**
     * Invalid pointer value.
     */
    private static final int INVALID_POINTER = -1;

    public ControlledListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from Lollipop, so this constructor must not
     * be reached on older platform levels.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ControlledListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ControlledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlledListView(Context context) {
        super(context);
    }

    private boolean prohibitScroll = false;

    public boolean isProhibitScroll() {
        return prohibitScroll;
    }

    public void setProhibitScroll(boolean prohibitScroll) {
        this.prohibitScroll = prohibitScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while prohibited lets children receive the whole gesture, so the list
        // never takes a drag over as a scroll.
        return !isProhibitScroll() ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event without passing it to ListView, so no scroll or fling
        // starts while prohibited.
        return !isProhibitScroll() ? super.onTouchEvent(event) : true;
    }
}
