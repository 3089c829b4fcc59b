/*
 * Shows a full-width sheet pinned to the bottom of the screen with switch-account, register and
 * cancel options. One view click handler maps each option's view id to ACTION_SWITCH_ACCOUNT,
 * ACTION_REGISTER or ACTION_CANCEL, reports it through the DialogInterface listener, and then
 * dismisses the dialog. The listener is read at click time, so it can be set before or after the
 * dialog is shown.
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

public class LoginDialog extends Dialog implements DialogInterface {
    /**
     * Action codes passed as the which argument: -1 for cancel, 0 for switch account, 1 for
     * register.
     */
    public static final int ACTION_CANCEL = -1;
    public static final int ACTION_REGISTER = 1;
    public static final int ACTION_SWITCH_ACCOUNT = 0;
    private OnClickListener mOnClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener=onClickListener;
    }
    public LoginDialog(Context context) {
        super(context, R.style.BottomSheet_Dialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindowParams();
    }

    private void initViews() {
        setContentView(R.layout.dialog_login);
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener is set, clicks do nothing at all, including the cancel option,
                // which then does not close the dialog.
                if (mOnClickListener!=null){
                    switch (v.getId()) {
                        case R.id.tv_cancel:
                            mOnClickListener.onClick(LoginDialog.this,ACTION_CANCEL);
                            break;
                        case R.id.tv_switchAccount:
                            mOnClickListener.onClick(LoginDialog.this,ACTION_SWITCH_ACCOUNT);
                            break;
                        case R.id.tv_register:
                            mOnClickListener.onClick(LoginDialog.this,ACTION_REGISTER);
                            break;
                    }
                    // Dismissal follows the callback for every option, so the listener runs while
                    // the dialog is still showing.
                    dismiss();
                }
            }
        };
        findViewById(R.id.tv_switchAccount).setOnClickListener(onClickListener);
        findViewById(R.id.tv_register).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
    }

    /**
     * Full width, height wrapped to the content, and gravity at the bottom of the screen.
     */
    private void initWindowParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
}
