/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager. Each method
 * returns the manager's result, or false when the service lookup yields null. Hiding goes by the
 * view's window token rather than the view itself.
 */
package com.obvara.read.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtil {

    /**
     * 显示输入法
     * @param view
     * @return 是否成功显示输入法
     */
    public static boolean showInputMethod(View view) {
        boolean success = false;
        InputMethodManager imm = (InputMethodManager) view
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 requests the plain show, with no implicit or forced option.
            success = imm.showSoftInput(view, 0);
        }
        return success;
    }

    /**
     * 隐藏输入法
     * @param view
     * @return 是否成功隐藏输入法
     */
    public static boolean hideInputMethod(View view){
        boolean success = false;
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            success = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return success;
    }
}
