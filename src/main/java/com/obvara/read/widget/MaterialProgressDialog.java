/*
 * A progress dialog with no title and a see-through window, showing a spinner and a message. Every
 * constructor ends in toInit. toInit inflates the layout and finds the progress bar and message
 * view by their platform ids. It then sizes the window to four fifths of the screen width and a
 * fixed height from resources. setMessage writes into the message view found there.
 */
package com.obvara.read.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvara.read.R;

public class MaterialProgressDialog extends BaseDialog {

    ProgressBar pbLoading;

    TextView tvMessage;

    public MaterialProgressDialog(Context context) {
        super(context, R.style.MaterialProgressDialog);
        toInit();
    }

    protected MaterialProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        toInit();
    }

    public MaterialProgressDialog(Context context, int theme) {
        super(context, theme);
        toInit();
    }

    public void setMessage(CharSequence text) {
        tvMessage.setText(text);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    private void toInit() {
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.material_progress_dialog);
        pbLoading = (ProgressBar) findViewById(android.R.id.progress);
        tvMessage = (TextView) findViewById(android.R.id.message);

        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();

        Window dlgwin = getWindow();
        WindowManager.LayoutParams lParams = dlgwin.getAttributes();
        // Alpha applies to the whole window, so the dialog is drawn 70% opaque.
        lParams.alpha = 0.7f;
        // Multiplying before dividing keeps integer precision. For example, a 1080-pixel-wide
        // screen gives 1080 * 4 / 5 = 864 pixels.
        lParams.width = outMetrics.widthPixels * 4 / 5;
        lParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.material_progress_dialog_height);
        dlgwin.setAttributes(lParams);
        // Touches outside the window do not dismiss it. Cancelling with Back still follows the
        // cancelable setting.
        setCanceledOnTouchOutside(false);
    }
}
