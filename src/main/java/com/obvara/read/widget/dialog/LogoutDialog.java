/*
 * Shows a bottom-anchored, full-width sheet offering logout or cancel. Its single click handler
 * turns the tapped view's id into ACTION_LOGOUT or ACTION_CANCEL, hands the code to the
 * DialogInterface listener, and then dismisses the dialog. With no listener set, taps on either
 * option are ignored and the dialog stays open.
 */
package com.obvara.read.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvara.read.R;

public class LogoutDialog extends Dialog implements DialogInterface {
    /**
     * Codes for the which argument: -1 for cancel, 1 for logout.
     */
    public static final int ACTION_CANCEL = -1;
    public static final int ACTION_LOGOUT = 1;
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public LogoutDialog(Context context) {
        super(context, R.style.BottomSheet_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindowParams();
    }

    private void initViews() {
        // Must run before the findViewById calls below, which look up the two options inside this
        // layout.
        setContentView(R.layout.dialog_exit);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    switch (v.getId()) {
                        case R.id.tv_logout:
                            mOnClickListener.onClick(LogoutDialog.this, ACTION_LOGOUT);
                            break;
                        case R.id.tv_cancel:
                            mOnClickListener.onClick(LogoutDialog.this, ACTION_CANCEL);
                            break;
                    }
                    // Dismisses only after the callback returns.
                    dismiss();
                }
            }
        };
        findViewById(R.id.tv_logout).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);

    }

    private void initWindowParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
}
