/*
 * Lazily created singleton that reuses one Toast built on the application context, so repeated
 * messages update one toast instead of stacking new ones. The long and short methods set text and
 * duration on the stored toast and place it at the bottom, 30 dp up. The center method always
 * builds a fresh short toast and stores it, so later calls reuse that one and reposition it.
 * cancelToast hides whichever toast was stored last.
 */
package com.obvara.read.utils;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.obvara.read.AppContext;

public class ToastFactory {

    private static ToastFactory instance;

    private TextView textView;
    private Toast toast = null;

    private ToastFactory() {
    }

    public static ToastFactory getInstance() {
        if (instance == null) {
            instance = new ToastFactory();
        }
        return instance;
    }

    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.get(), text, Toast.LENGTH_LONG);

        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        // Gravity is set again on every call because showTopToast may have left the shared toast
        // centered.
        toast.setGravity(Gravity.BOTTOM, 0,
                CommonUtil.dip2px(AppContext.get(), 30));
        toast.show();
    }

    // toast at center position of screen
    public void showTopToast(String text) {

        // Overwrites the stored toast, so the bottom methods later retarget this instance.
        toast = Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showShortToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setGravity(Gravity.BOTTOM, 0,
                CommonUtil.dip2px(AppContext.get(), 30));
        toast.show();
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

}
