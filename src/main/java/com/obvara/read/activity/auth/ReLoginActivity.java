/*
 * Logs a returning user back in: the phone number and avatar come from UserSpManager, so only the
 * password is typed. The login button starts disabled and the password watcher turns it on.
 * Tapping it validates input and posts phone and password through ReqUtil. On success the account
 * is saved and the next screen depends on whether students came back. A CloseActivityEvent is then
 * posted, and because this activity enables the event bus and finishes on any event it receives,
 * that post closes it. The "more" dialog offers switching account or registering.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.base.BaseEventActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.LoginResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.CloseActivityEvent;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.utils.DialogUtil;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;
import com.obvara.read.widget.dialog.LoginDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ReLoginActivity extends BaseEventActivity {

    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.login)
    TextView btnLogin;
    @Bind(R.id.more)
    TextView tvMore;
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;

    @Override
    protected boolean isEventBusEnable() {
        // Returning true is what makes onReceiveEvent run, so the close event posted after login
        // can finish this screen.
        return true;
    }

    @Override
    protected void onReceiveEvent(BaseEvent event) {
        // The event's type is not checked: after the base handling, every event received finishes
        // this activity.
        super.onReceiveEvent(event);
        defaultFinish();
    }

    public static void toHere(Activity activity) {
        // No extras are passed; everything the screen shows is read from UserSpManager in
        // afterViews.
        Intent intent = new Intent(activity, ReLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_re_login;
    }

    @OnClick(R.id.rootView)
    void onClickRootView() {
        // Tapping outside the field only hides the keyboard; the generated ViewBinder routes the
        // root view's click here.
        InputUtil.hideInputMethod(etPassword);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Starts disabled because the password field is empty on entry; only the password watcher
        // enables it again.
        btnLogin.setEnabled(false);
        //登录
        ViewUtils.throttleFirst(btnLogin, new ViewClickCallback() {
            @Override
            public void onClick(View view) {
                //隐藏输入法
                InputUtil.hideInputMethod(etPassword);
                //执行登录逻辑
                login();
            }
        });
        //更多登录
        ViewUtils.throttleFirst(tvMore, new ViewClickCallback() {
            @Override
            public void onClick(View view) {
                showMoreDialog();
            }
        });
        //绑定edittext监听
        bindEditTextListener();
        //显示手机号
        String phone = UserSpManager.getInstance(AppContext.get()).getPhone();
        // With no saved phone the label keeps its layout text, and login() then rejects it unless
        // it is 11 non-empty characters.
        if (!TextUtils.isEmpty(phone)) {
            tvPhone.setText(phone);
        }
        //显示头像
        String avatar = UserSpManager.getInstance(AppContext.get()).getAvatar();
        // The avatar is loaded only when a non-empty value is saved; otherwise the layout's image
        // stays.
        if (!TextUtils.isEmpty(avatar)) {
            ViewUtils.displayImage(this, ivAvatar, avatar);
        }
    }


    //绑定edittext监听
    private void bindEditTextListener() {
        // Only onTextChanged does work, so the button state follows every edit, including clearing
        // the field.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //改变登录按钮状态
                changeBtnLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    //根据输入框是否填写，改变登录按钮状态
    private void changeBtnLoginState() {
        // Only the password decides the button state; the phone label is not editable here and is
        // checked only in login().
        String password = etPassword.getText().toString();
        //如果密码输入框为空，则登录按钮设置为disable
        if (TextUtils.isEmpty(password)) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }
    }
    //显示更多选项dialog
    private void showMoreDialog() {
        // Switching account opens the full login screen and closes this one; registering leaves
        // this screen open; any other action does nothing.
        DialogUtil.showLoginDialog(getActivity(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is compared with LoginDialog's action constants; any other value falls
                // through and the dialog does nothing.
                switch (which) {
                    case LoginDialog.ACTION_SWITCH_ACCOUNT:
                        //登录页
                        LoginActivity.toHere(getActivity());
                        //关闭此页面
                        defaultFinish();
                        break;
                    case LoginDialog.ACTION_REGISTER:
                        //注册
                        RegisterActivity.toHere(getActivity());
                        break;
                }
            }
        });
    }



    //执行登录逻辑
    private void login() {
        String mobile = tvPhone.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.txt_mobile_not_null);
            return;
        }

        // Exactly 11 characters are required; for example a 10-character number shows this toast
        // and no request is sent.
        if (mobile.length() != 11) {
            showToast(R.string.txt_input_correct_password);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(R.string.txt_password_not_null);
            return;
        }
        //显示加載進度框
        toShowSimpleProgressMsg();
        //開始請求接口
        Map<String, String> params = new HashMap<>();
        params.put("LOGIN_ACCOUNT", mobile);
        params.put("LOGIN_PWD", password);
        // The form posts the phone as LOGIN_ACCOUNT and the password as LOGIN_PWD to the member
        // login endpoint.
        ReqUtil.reqAsync("app/memberLogin.do", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    // With a null response or body, the method only closes the progress dialog and
                    // shows no message.
                    if (response != null && response.body() != null) {
                        // OkHttp's body string() consumes the body, so the text is read once and
                        // kept in json for both parses below.
                        String json = response.body().string();
                        // The first parse reads only the status fields; the full LoginResp is
                        // parsed only once the state is APP_SUCCEED.
                        BaseResp baseResp = new Gson().fromJson(json, BaseResp.class);
                        String state = baseResp.RESULT_STATE;
                        // DATA_RESULT is turned into text with toString, and null becomes "" so
                        // the empty check below covers both cases.
                        String data = (null == baseResp.DATA_RESULT) ? "" : baseResp.DATA_RESULT.toString();
                        if (TextUtils.isEmpty(state)) {
                            showToast(R.string.txt_request_failed);
                            return;
                        }
                        //字符串APP_SUCCEED是表明成功的。
                        if (state.equals("APP_SUCCEED")) {
                            LoginResp loginResp = new Gson().fromJson(json, LoginResp.class);
                            showToast(R.string.txt_login_success);
                            //保存登錄信息
                            UserSpManager.getInstance(AppContext.get()).saveAccountInfo(loginResp);
                            //如果有学生记录...
                            if (loginResp.STULIST != null && !loginResp.STULIST.isEmpty()) {
                                //存入第一个列表
                                UserSpManager.getInstance(AppContext.get()).saveStudentInfo(loginResp.STULIST.get(0));
                                MainActivity.toHere(getActivity());
                            } else {
                                //没有学生记录，则....
                                AddRelatedStudentActivity.toHere(getActivity(), true);
                            }
                            //發送關閉頁面事件
                            EventHelper.postEvent(new CloseActivityEvent());
                        } else if (!TextUtils.isEmpty(data)) {
                            // On failure, DATA_RESULT holds the reason code: two known codes get
                            // their own toast and anything else gets the generic one.
                            if (data.equals("APP_RETURN_IS_NULL")) {
                                //登录失败
                                showToast(R.string.txt_login_failed);
                            } else if (data.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                //"请求参数错误"
                                showToast(R.string.txt_error_arguments);
                            } else {
                                //请求失败
                                showToast(R.string.txt_request_failed);
                            }
                        } else {
                            //请求失败
                            showToast(R.string.txt_request_failed);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON makes Gson throw, and it lands here with the generic failure
                    // toast, as does any other exception in this block.
                    e.printStackTrace();
                    //抛出异常说明有可能是后台接口返回在在问题。
                    showToast(R.string.txt_request_failed);
                }
            }

        });
    }
}
