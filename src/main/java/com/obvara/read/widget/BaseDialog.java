/*
 * A Dialog subclass that adds nothing yet and passes its constructor arguments straight to Dialog.
 */
package com.obvara.read.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类
 */
public class BaseDialog extends Dialog {

    /**
     * theme is a style resource id, handed to Dialog unchanged.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
