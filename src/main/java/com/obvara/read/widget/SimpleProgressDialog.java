/*
 * A loading dialog with no title and a see-through window, showing only a spinner. The constructor
 * calls toInit, which inflates the layout, finds the progress bar and makes the window a square
 * one third of the screen width on each side. It uses the same style as the material progress
 * dialog and does not close on outside touches.
 */
package com.obvara.read.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvara.read.R;

public class SimpleProgressDialog extends BaseDialog {

    ProgressBar pbLoading;

    TextView tvMessage;

    public SimpleProgressDialog(Context context) {
        super(context, R.style.MaterialProgressDialog);
        toInit();
    }


    private void toInit() {
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.default_progress_dialog);
        pbLoading = (ProgressBar) findViewById(android.R.id.progress);

        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();

        Window dlgwin = getWindow();
        WindowManager.LayoutParams lParams = dlgwin.getAttributes();
        lParams.alpha = 0.7f;
        lParams.width = outMetrics.widthPixels / 3;
        // The height copies the width to make a square. For example, a 1080-pixel-wide screen
        // gives 360 by 360.
        lParams.height = lParams.width;
        dlgwin.setAttributes(lParams);
        setCanceledOnTouchOutside(false);
    }
}
