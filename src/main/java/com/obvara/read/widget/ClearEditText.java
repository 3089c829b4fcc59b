/*
 * Keeps the right compound drawable in step with focus and text: updateClearIcon runs at the end
 * of init, on every focus change and on every text change, and puts the stored clearDrawable in
 * the right slot or takes it out. clearDrawable is the one piece of shared state, captured once in
 * init before the first update. Touch handling clears the text when an ACTION_UP falls in the
 * horizontal band of the right drawable.
 */
package com.obvara.read.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击清空内容
 */
public class ClearEditText extends EditText {
    /**
     * The drawableRight from the layout, or the framework's clear icon when none is set.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable (order left, top, right, bottom);
        // the reference is kept even while updateClearIcon has removed it from the view.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // 图标跟随文字大小
            int size = Math.round(getTextSize() * 1.5f);
            // setCompoundDrawables draws with the bounds as given, so without them the icon would
            // have no size.
            clearDrawable.setBounds(0, 0, size, size);
        } else if (clearDrawable.getBounds().isEmpty()) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Hides the icon at once when the field starts empty or unfocused.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    /**
     * 点击清除图标区域时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tested against the right drawable currently shown, so a tap in that band does nothing
        // while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The band spans from where the right drawable area starts to where the plain right
            // padding starts; e.g. width 500, total right padding 80 and right padding 16 give x
            // from 420 to 484.
            boolean inIcon = x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight();
            if (inIcon) {
                // setText fires onTextChanged, which hides the icon again; the event still goes to
                // super so cursor and focus handling continue.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // 父类构造时也会回调 onTextChanged，那时还没有图标
        if (clearDrawable == null) {
            return;
        }
        // The icon shows only when the field is focused and has text.
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Nothing to do when the shown state already matches, which avoids a setCompoundDrawables
        // call on every keystroke.
        if ((drawables[2] != null) == visible) {
            return;
        }
        // Left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
