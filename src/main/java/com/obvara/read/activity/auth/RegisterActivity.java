/*
 * Registers an account from a phone number, SMS code and password. Both buttons start disabled and
 * watchers on the three fields set their state: the code button needs an 11-character phone and no
 * running countdown, and the register button needs that phone plus a code and a password.
 * Requesting a code goes through Retrofit's ApiService, and success starts a TimeTaskUtil
 * countdown on the code button; the countdown's finish listener re-checks the button. Registering
 * posts a form through ReqUtil, and on success opens LoginActivity and finishes this screen.
 * onDestroy stops the countdown.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.api.ApiService;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.TimeTaskUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseToolbarActivity {

    @Bind(R.id.et_phoneNum)
    EditText etPhoneNum;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_identifyCode)
    EditText etIdentifyCode;
    @Bind(R.id.tv_getIdentifyCode)
    TextView btnGetIdentifyCode;
    @Bind(R.id.register)
    TextView btnRegister;
    @Bind(R.id.cb_confirm)
    CheckBox cbConfirm;

    public static void toHere(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_resgister;
    }

    @OnClick(R.id.rootView)
    void onClickRootView() {
        InputUtil.hideInputMethod(etPhoneNum);
    }

    @OnClick(R.id.tv_tips)
    void onClickTips() {
        // Opens the protocol page in the hybrid container, titled with the protocol string.
        CommonCordovaActivity.toHere(getActivity(),
                PageModel.generatePageModel(getString(R.string.txt_protocol),
                        "/protocol.html"));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_register);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        //初始化按钮状态:获取验证码按钮设置为disable
        btnGetIdentifyCode.setEnabled(false);
        //初始化按钮状态:确定按钮设置为disable
        btnRegister.setEnabled(false);
        // TimeTaskUtil is used only through static calls, so the button and listener passed here
        // are not tied to this instance; onDestroy stops its task.
        TimeTaskUtil.setButton(btnGetIdentifyCode);
        //计时回调
        TimeTaskUtil.setOnCountDownFinishListener(mOnCountDownFinishListener);
        //发送验证码
        ViewUtils.throttleFirst(btnGetIdentifyCode, new ViewClickCallback() {
            @Override
            public void onClick(View view) {
                //隐藏输入法
                InputUtil.hideInputMethod(etPhoneNum);
                getIdentifyCode();
            }
        });
        //注册
        ViewUtils.throttleFirst(btnRegister, new ViewClickCallback() {
            @Override
            public void onClick(View view) {
                //隐藏输入法
                InputUtil.hideInputMethod(etPhoneNum);
                // changeBtnRegisterState never checks the box, so the button can be enabled while
                // it is unticked; this check is what blocks registering then.
                if (!cbConfirm.isChecked()) {
                    showToast("请先阅读并确定使用协议");
                } else {
                    register();
                }
            }
        });
        cbConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Re-runs the register-button check; the box itself does not gate the button, only
                // the click handler above reads it.
                changeBtnRegisterState();
            }
        });
        //绑定edittext监听
        bindEditTextListener();
    }


    //绑定edittext监听
    private void bindEditTextListener() {
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //改变获取验证码就按钮状态，倒计时中不变
                if (!TimeTaskUtil.isTimeTaskRunning()) {
                    changeBtnGetIdentifyCodeState();
                }
                changeBtnRegisterState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etIdentifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnRegisterState();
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
                changeBtnRegisterState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    //根据输入框是否填写，改变注册按钮状态
    private void changeBtnRegisterState() {
        String phoneNum = etPhoneNum.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();
        String password = etPassword.getText().toString();
        //如果手机号不是11位，或者验证码、密码输入框为空，则注册按钮设置为disable
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11 || TextUtils.isEmpty(identifyCode) || TextUtils.isEmpty(password)) {
            btnRegister.setEnabled(false);

        } else {
            //默认勾选: only as the button turns enabled, so unticking afterwards sticks
            if (!btnRegister.isEnabled()) {
                cbConfirm.setChecked(true);
            }
            btnRegister.setEnabled(true);
        }
    }


    //根据输入框是否填写，改变获取验证码按钮状态
    private void changeBtnGetIdentifyCodeState() {
        //判空
        if (null == btnGetIdentifyCode || null == etPhoneNum) {
            return;
        }
        String phoneNum = etPhoneNum.getText().toString();
        //手机号为11位时“获取验证码”按钮才可用
        if (phoneNum.length() == 11) {
            btnGetIdentifyCode.setEnabled(true);
        } else {
            btnGetIdentifyCode.setEnabled(false);
        }
    }


    /**
     * Created with the activity and passed both to TimeTaskUtil in afterViews and again to each
     * countdown in startTimer.
     */
    private TimeTaskUtil.OnCountDownFinishListener mOnCountDownFinishListener = new TimeTaskUtil.OnCountDownFinishListener() {
        @Override
        public void onCountDownFinishListener() {
            changeBtnGetIdentifyCodeState();
        }
    };

    private void startTimer() {
        TimeTaskUtil.startTimeTask(this, btnGetIdentifyCode, mOnCountDownFinishListener);
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the static countdown does not keep running for a
        // destroyed screen.
        TimeTaskUtil.stopTimeTask();
        super.onDestroy();
    }

    private void getIdentifyCode() {
        // No check is made here; the button is only enabled when the phone has 11 characters.
        final String mobile = etPhoneNum.getText().toString();
        toShowSimpleProgressMsg();
        // Sends the phone with the literal "register" through the Retrofit API from AppContext.
        Call<BaseResp<String>> call = AppContext.get().createApi(ApiService.class).getIdentifyCode(
                mobile, "register");
        call.enqueue(new retrofit2.Callback<BaseResp<String>>() {

            @Override
            public void onResponse(Call<BaseResp<String>> call, Response<BaseResp<String>> response) {
                toCloseProgressMsg();
                // Any exception here, including a missing body, shows the generic failure toast.
                try {
                    // Here the response is typed as BaseResp<String>, so DATA_RESULT is already
                    // text, unlike the raw parse in register().
                    String state = response.body().RESULT_STATE;
                    String data = response.body().DATA_RESULT;
                    if (TextUtils.isEmpty(state)) {
                        showToast(R.string.txt_request_failed);
                        return;
                    }
                    //字符串APP_SUCCEED是表明成功的。
                    if (state.equals("APP_SUCCEED")) {
                        showToast("短信已发送");
                        //开始计时
                        startTimer();
                    } else if (!TextUtils.isEmpty(data)) {
                        if (data.equals("WRONG_MOBILE_NO")) {
                            showToast(R.string.txt_mobile_error);
                        } else if (data.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                            //"请求参数错误"
                            showToast(R.string.txt_error_arguments);
                        } else {
                            //请求失败
                            showToast(R.string.txt_request_failed);
                        }
                    } else {
                        showToast(R.string.txt_request_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<String>> call, Throwable t) {
                toCloseProgressMsg();
                // Transport failures log the message and show the network toast instead of a
                // server reason.
                debug("onFailure: %s", t.getMessage());
                showToast(R.string.tips_network_unavailable);
            }
        });
    }

    //注册
    private void register() {
        String mobile = etPhoneNum.getText().toString();
        String password = etPassword.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.txt_mobile_not_null);
            return;
        }

        // Checked again here although the button already requires 11 characters, so the order of
        // toasts is phone, code, then password.
        if (mobile.length() != 11) {
            showToast(R.string.txt_input_correct_password);
            return;
        }

        if (TextUtils.isEmpty(identifyCode)) {
            showToast(R.string.txt_input_identify_code_first);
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
        // The screen has a single password field, so the same value is also sent as the
        // confirmation.
        params.put("LOGIN_PWD_MAKE_SURE", password);
        params.put("CHECKCODE", identifyCode);
        // The account role is fixed for every registration made from this screen.
        params.put("MEMBER_ROLE", "role_parent");
        ReqUtil.reqAsync("app/appRegister.do", params, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                toCloseProgressMsg();
                try {
                    // With a null response or body, only the progress dialog is closed and no
                    // message is shown.
                    if (response != null && response.body() != null) {
                        // OkHttp's body string() consumes the body, so it is read once into json
                        // before parsing.
                        String json = response.body().string();
                        BaseResp baseResp = new Gson().fromJson(json, BaseResp.class);
                        String state = baseResp.RESULT_STATE;
                        // Raw BaseResp leaves DATA_RESULT untyped, so it is converted with
                        // toString, and null becomes "".
                        String data = (null == baseResp.DATA_RESULT) ? "" : baseResp.DATA_RESULT.toString();
                        if (TextUtils.isEmpty(state)) {
                            showToast(R.string.txt_request_failed);
                            return;
                        }
                        //字符串APP_SUCCEED是表明成功的。
                        if (state.equals("APP_SUCCEED")) {
                            // Success does not sign the user in; it sends them to the login screen
                            // and finishes this one.
                            showToast(R.string.txt_register_success);
                            //进入登录
                            LoginActivity.toHere(getActivity());
                            //结束注册界面
                            finishActivity();
                        } else if (!TextUtils.isEmpty(data)) {
                            // Known reason codes get specific toasts (wrong SMS code, existing
                            // user, bad parameters), and any other code gets the generic one.
                            if (data.equals("CHECK_SMS_CODE_FAIL")) {
                                //验证码错误
                                showToast(R.string.txt_identify_code_error);
                            } else if (data.equals("EXIST")) {
                                //该用户已存在
                                showToast(R.string.txt_exist);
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
                    // Parse failures or any other exception in this block end with the generic
                    // failure toast.
                    e.printStackTrace();
                    //抛出异常说明有可能是后台接口返回在在问题。
                    showToast(R.string.txt_request_failed);
                }
            }

        });
    }

}
