/*
 * Signs a user in with an 11-digit phone number and password, saves the returned account, then
 * opens either the add-student screen or the main screen. Watchers on both inputs keep the login
 * button enabled only for a complete form. A throttled click checks the form again, then sends
 * LOGIN_ACCOUNT and LOGIN_PWD through ReqUtil.reqAsync. The reply JSON is parsed as BaseResp for
 * the state and, on success, as LoginResp for the user and student list. A successful login posts
 * CloseActivityEvent, which this screen also handles by finishing itself.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.LoginResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.CloseActivityEvent;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.model.User;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class LoginActivity extends BaseToolbarActivity {

    @Bind(R.id.et_phoneNum)
    EditText etPhoneNum;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.login)
    TextView btnLogin;
    @Bind(R.id.forget_password)
    TextView tvForgetPassword;

    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    /**
     * CloseActivityEvent finishes this screen, including the one login posts after success.
     */
    @Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);
        if (event instanceof CloseActivityEvent) {
            defaultFinish();
        }
    }

    public static void toHere(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.rootView)
    void onClickRootView() {
        InputUtil.hideInputMethod(etPhoneNum);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_login);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Login stays disabled until changeBtnLoginState sees a complete form. throttleFirst drops
        // rapid repeat taps, so one burst of taps sends one request.
        btnLogin.setEnabled(false);

        ViewUtils.throttleFirst(btnLogin, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                InputUtil.hideInputMethod(etPhoneNum);
                login();
            }
        });

        ViewUtils.throttleFirst(tvForgetPassword, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.toHere(getActivity());
            }
        });

        bindEditTextListener();
    }

    private void bindEditTextListener() {
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Enabled only for exactly 11 phone characters plus a non-empty password. For example, a
     * 12-character number keeps the button disabled even with a password typed.
     */
    private void changeBtnLoginState() {
        String phoneNum = etPhoneNum.getText().toString();
        String password = etPassword.getText().toString();

        if (!TextUtils.isEmpty(phoneNum)
                && phoneNum.length() == 11
                && !TextUtils.isEmpty(password)) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * Checks the form again before sending, in this order: empty number, wrong length, empty
     * password. The first failing check shows its toast and returns without making a request.
     */
    private void login() {
        String mobile = etPhoneNum.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.txt_mobile_not_null);
            return;
        } else if (mobile.length() != 11) {
            showToast(R.string.txt_input_correct_password);
            return;
        } else if (TextUtils.isEmpty(password)) {
            showToast(R.string.txt_password_not_null);
            return;
        }
        toShowSimpleProgressMsg();
        Map<String, String> params = new HashMap<String, String>();
        params.put("LOGIN_ACCOUNT", mobile);
        params.put("LOGIN_PWD", password);
        ReqUtil.reqAsync("app/memberLogin.do", params, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                toCloseProgressMsg();

                debug("onFailure: %s", e.getMessage());

                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The dialog closes first, so every branch below, including the catch, leaves it
                // closed.
                toCloseProgressMsg();
                try {
                    // A null response or body skips parsing without any message to the user.
                    if (response != null && response.body() != null) {
                        String state = null;
                        String result = null;
                        String json = response.body().string();
                        Gson gson = new Gson();
                        BaseResp baseResp = gson.fromJson(json, BaseResp.class);
                        state = baseResp.RESULT_STATE;
                        // DATA_RESULT is turned into text with toString, and null becomes "", so
                        // the equals calls below can't throw.
                        result = baseResp.DATA_RESULT == null ? "" : baseResp.DATA_RESULT.toString();
                        // An empty state is a failure. For other non-success states, two known
                        // result codes get their own toast and return, and any other code falls
                        // through to the generic failure toast.
                        if (TextUtils.isEmpty(state)) {
                            showToast(R.string.txt_request_failed);
                        } else if (!state.equals("APP_SUCCEED")) {
                            if (!TextUtils.isEmpty(result)) {
                                if (result.equals("APP_RETURN_IS_NULL")) {
                                    showToast(R.string.txt_login_failed);
                                    return;
                                } else if (result.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                    showToast(R.string.txt_error_arguments);
                                    return;
                                }
                            }
                            showToast(R.string.txt_request_failed);
                        } else {
                            // Success needs more than the state: the user must exist and carry a
                            // non-empty FK_LOGIN_ACCOUNT. Otherwise a fixed failure message is
                            // shown and nothing is saved.
                            LoginResp loginResp = gson.fromJson(json, LoginResp.class);
                            User user = loginResp.DATA_RESULT;
                            if (user != null && !TextUtils.isEmpty(user.FK_LOGIN_ACCOUNT)) {
                                showToast(R.string.txt_login_success);
                                UserSpManager.getInstance(AppContext.get()).saveAccountInfo(loginResp);
                                // With no linked students, the add-student screen opens with true.
                                // Otherwise the first entry in STULIST is saved as both the
                                // student info and the selected student id, and the main screen
                                // opens. For example, a list of two students selects index 0.
                                if (loginResp.STULIST == null || loginResp.STULIST.isEmpty()) {
                                    AddRelatedStudentActivity.toHere(getActivity(), true);
                                } else {
                                    UserSpManager.getInstance(AppContext.get()).saveStudentInfo(loginResp.STULIST.get(0));
                                    UserSpManager.getInstance(AppContext.get()).saveSelectedStuId(loginResp.STULIST.get(0).FK_STU_BAN_NEI_XUE_HAO);
                                    MainActivity.toHere(getActivity());
                                }
                                // Posted after the next screen starts, so this login screen closes
                                // behind it, along with any other screen that finishes on
                                // CloseActivityEvent.
                                EventHelper.postEvent(new CloseActivityEvent());
                            } else {
                                showToast("登录失败");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or save error, such as malformed JSON, is logged and shown as the
                    // generic request failure.
                    debug(e.getMessage());
                    e.printStackTrace();

                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }
}
