/*
 * The entry screen for the sign-in flow. When a login account is already stored, it opens main at
 * once and finishes. Otherwise it wires throttled clicks to the register, login and
 * forgot-password screens. It enables the event bus so that a CloseActivityEvent, such as the one
 * AddRelatedStudentActivity posts when it jumps to main, finishes it. Status bar tinting is turned
 * off.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.base.BaseEventActivity;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.event.CloseActivityEvent;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;

public class AuthActivity extends BaseEventActivity {
    @Bind(R.id.register)
    TextView tvRegister;

    @Bind(R.id.login)
    TextView tvLogin;

    @Bind(R.id.forget_password)
    TextView tvForgetPassword;

    @Override
    protected boolean isTintStatusBarEnable() {
        return false;
    }

    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    @Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);

        // Other events get only the base handling; closing on this event keeps the auth screen
        // from remaining beneath main.
        if (event instanceof CloseActivityEvent) {
            defaultFinish();
        }
    }

    public static void toHere(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // The stored account decides the branch; a null or empty value counts as signed out.
        String loginAccount = UserSpManager.getInstance(AppContext.get()).getLoginAccount();
        if (!TextUtils.isEmpty(loginAccount)){
            // 直接跳转到main
            MainActivity.toHere(getActivity());
            // Finishing right after starting main keeps this screen out of the back stack.
            defaultFinish();
        } else {
            // Listeners are attached only in the signed-out branch, because the signed-in branch
            // finishes immediately.
            ViewUtils.throttleFirst(tvRegister, new ViewClickCallback() {
                @Override
                public void onClick(View v) {
                    RegisterActivity.toHere(getActivity());
                }
            });

            ViewUtils.throttleFirst(tvLogin, new ViewClickCallback() {
                @Override
                public void onClick(View v) {
                    LoginActivity.toHere(getActivity());
                }
            });

            ViewUtils.throttleFirst(tvForgetPassword, new ViewClickCallback() {
                @Override
                public void onClick(View v) {
                    ForgetPasswordActivity.toHere(getActivity());
                }
            });
        }
    }
}
