/*
 * Lets a user check an 11-digit phone number by requesting an SMS code and submitting it, then
 * opens SetNewPasswordActivity with the SIGN and LOGIN_ACCOUNT the server returns. Text watchers
 * on both inputs enable the get-code and verify buttons only when the input is complete.
 * TimeTaskUtil holds the get-code button during a countdown, which starts only after a successful
 * send, and calls back through a shared finish listener when it ends. The code request goes
 * through a Retrofit ApiService call and the check through a separate OkHttp request. The screen
 * listens on the event bus and finishes when a SetNewPwdEvent arrives.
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
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.api.Api;
import com.obvara.read.api.ApiService;
import com.obvara.read.api.response.VerifyResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.event.SetNewPwdEvent;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.TimeTaskUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;
import com.obvara.read.widget.ClearEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPasswordActivity extends BaseToolbarActivity {

    @Bind(R.id.et_phoneNum)
    ClearEditText etPhoneNum;
    @Bind(R.id.et_identifyCode)
    EditText etIdentifyCode;
    @Bind(R.id.tv_getIdentifyCode)
    TextView btnGetIdentifyCode;
    @Bind(R.id.btn_verify)
    TextView btnVerify;

    /**
     * This listener is handed to TimeTaskUtil both in afterViews and in startTimer. When the
     * countdown ends, it recomputes the button from the current phone text instead of simply
     * re-enabling the button, so an edited number shorter than 11 characters leaves it disabled.
     */
    private TimeTaskUtil.OnCountDownFinishListener mOnCountDownFinishListener = new TimeTaskUtil.OnCountDownFinishListener() {
        @Override
        public void onCountDownFinishListener() {
            changeBtnGetIdentifyCodeState();
        }
    };

    /**
     * Enabled so that onReceiveEvent is called for bus events.
     */
    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    @Override
    protected void onReceiveEvent(BaseEvent event) {
        super.onReceiveEvent(event);
        // Any SetNewPwdEvent on the bus finishes this screen; every other event goes only to the
        // base class.
        if (event instanceof SetNewPwdEvent) {
            defaultFinish();
        }
    }

    public static void toHere(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Wired through the binder's root-view listener; tapping the background hides the soft
     * keyboard, with etPhoneNum passed as the view.
     */
    @OnClick(R.id.rootView)
    void onClickRootView() {
        InputUtil.hideInputMethod(etPhoneNum);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_get_back_password);
    }

    /**
     * Both buttons start disabled and only the text watchers or the countdown listener enable
     * them. throttleFirst wraps each click handler so a quick double tap doesn't send a second
     * request. The watchers are added last, so the first typed character decides the button
     * states.
     */
    @Override
    protected void afterViews() {
        super.afterViews();
        btnGetIdentifyCode.setEnabled(false);
        btnVerify.setEnabled(false);
        //设置倒计时按钮
        TimeTaskUtil.setButton(btnGetIdentifyCode);
        //设置定时任务结束监听事件
        TimeTaskUtil.setOnCountDownFinishListener(mOnCountDownFinishListener);
        ViewUtils.throttleFirst(btnGetIdentifyCode, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                InputUtil.hideInputMethod(etPhoneNum);
                getIdentifyCode();
            }
        });

        ViewUtils.throttleFirst(btnVerify, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        bindEditTextListener();
    }

    /**
     * Both watchers act in onTextChanged; their before and after hooks do nothing.
     */
    private void bindEditTextListener() {
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Phone edits affect both buttons, while code edits affect only the verify button.
                // A running countdown keeps the code button until it ends.
                if (!TimeTaskUtil.isTimeTaskRunning()) {
                    changeBtnGetIdentifyCodeState();
                }
                changeBtnVerifyState();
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
                changeBtnVerifyState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Verify is enabled only for exactly 11 phone characters plus a non-empty code. For example, a
     * 10-character number with code 1234 stays disabled, and typing one more digit enables it.
     */
    private void changeBtnVerifyState() {
        String phoneNum = etPhoneNum.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();

        if (!TextUtils.isEmpty(phoneNum)
                && phoneNum.length() == 11
                && !TextUtils.isEmpty(identifyCode)) {
            btnVerify.setEnabled(true);
        } else {
            btnVerify.setEnabled(false);
        }
    }

    /**
     * The null checks turn this into a no-op once unbind has cleared the fields. Only the length
     * counts here: any 11 characters enable the button, whatever they are.
     */
    private void changeBtnGetIdentifyCodeState() {
        if ((btnGetIdentifyCode != null && etPhoneNum != null)) {
            if (etPhoneNum.getText().toString().length() == 11) {
                btnGetIdentifyCode.setEnabled(true);
            } else {
                btnGetIdentifyCode.setEnabled(false);
            }
        }
    }

    /**
     * Called only after the server reports APP_SUCCEED for the send. The activity, the button and
     * the shared finish listener go to TimeTaskUtil together.
     */
    private void startTimer() {
        TimeTaskUtil.startTimeTask(this, btnGetIdentifyCode, mOnCountDownFinishListener);
    }

    /**
     * The shared countdown is stopped before the base class tears the screen down.
     */
    @Override
    protected void onDestroy() {
        TimeTaskUtil.stopTimeTask();
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getIdentifyCode() {
        // The text is sent as it is; the button is only enabled at 11 characters, but nothing here
        // checks the digits themselves.
        String mobile = etPhoneNum.getText().toString();
        toShowSimpleProgressMsg();
        Call<BaseResp<String>> call = AppContext.get().createApi(ApiService.class).getIdentifyCode(mobile, "getBackPassWord");
        call.enqueue(new retrofit2.Callback<BaseResp<String>>() {
            @Override
            public void onResponse(Call<BaseResp<String>> call, Response<BaseResp<String>> response) {

                // The progress dialog closes before parsing, so every branch below, including the
                // catch, leaves it closed.
                toCloseProgressMsg();
                try {
                    // A null body throws here and lands in the catch, which shows the generic
                    // failure toast. A null DATA_RESULT becomes "" so the equals calls below can't
                    // throw.
                    String state = response.body().RESULT_STATE;
                    String result = response.body().DATA_RESULT == null ? "" : response.body().DATA_RESULT;
                    // An empty state is a failure. Any state other than APP_SUCCEED is also a
                    // failure: two known result codes get their own toast and return, and any
                    // other code falls through to the generic toast. For example, state FAIL with
                    // result WRONG_MOBILE_NO shows only txt_mobile_error.
                    if (TextUtils.isEmpty(state)) {
                        showToast(R.string.txt_request_failed);
                    } else if (!state.equals("APP_SUCCEED")) {
                        if (!TextUtils.isEmpty(result)) {
                            if (result.equals("WRONG_MOBILE_NO")) {
                                showToast(R.string.txt_mobile_error);
                                return;
                            } else if (result.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                showToast(R.string.txt_error_arguments);
                                return;
                            }
                        }
                        showToast(R.string.txt_request_failed);
                    } else {
                        // Only this branch starts the countdown, so a failed send leaves the
                        // button free for another try.
                        showToast("短信已发送");
                        //发送验证码成功，开始倒计时
                        startTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }

            // Retrofit reports transport failures such as no network here; server error codes
            // arrive through onResponse instead.
            @Override
            public void onFailure(Call<BaseResp<String>> call, Throwable t) {

                toCloseProgressMsg();
                debug("onFailure: %s", t.getMessage());
                showToast(R.string.tips_network_unavailable);

            }

        });
    }

    /**
     * This check only tests for emptiness, not length; the 11-character rule lives in
     * changeBtnVerifyState.
     */
    private void verify() {
        InputUtil.hideInputMethod(etPhoneNum);
        String phoneNum = etPhoneNum.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(R.string.txt_mobile_not_null);
            return;
        } else if (TextUtils.isEmpty(identifyCode)) {
            showToast(R.string.txt_please_input_identify_code);
            return;
        }
        toShowSimpleProgressMsg();
        // The number and code go to Api.getApiUrl as MOBILE and CHECKCODE to build the request
        // URL. A new OkHttpClient is created for this one request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("MOBILE", phoneNum);
        params.put("CHECKCODE", identifyCode);
        String url = Api.getApiUrl("app/appCheckSMSCode.do", params);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                toCloseProgressMsg();

                debug("onFailure: %s", e.getMessage());

                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                toCloseProgressMsg();
                // If the response or its body is null, nothing happens beyond the closed progress
                // dialog.
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            String state = null;
                            String result = null;
                            String json = response.body().string();
                            Gson gson = new Gson();
                            // The body is read once into json and parsed twice: first as BaseResp
                            // for the state, then, on success, as VerifyResp. DATA_RESULT is typed
                            // loosely here, so toString turns it into text, and null becomes "".
                            BaseResp baseResp = gson.fromJson(json, BaseResp.class);
                            state = baseResp.RESULT_STATE;
                            result = baseResp.DATA_RESULT == null ? "" : baseResp.DATA_RESULT.toString();
                            if (TextUtils.isEmpty(state)) {
                                showToast(R.string.txt_request_failed);
                            } else if (!state.equals("APP_SUCCEED")) {
                                // Four known result codes each show their own toast and return; an
                                // empty or unknown result falls through to the generic failure
                                // toast.
                                if (!TextUtils.isEmpty(result)) {
                                    if (result.equals("CHECK_SMS_CODE_FAIL")) {
                                        showToast(R.string.txt_identify_code_error);
                                        return;
                                    } else if (result.equals("EXIST")) {
                                        showToast(R.string.txt_exist);
                                        return;
                                    } else if (result.equals("WRONG_MOBILE_NO")) {
                                        showToast(R.string.txt_mobile_error);
                                        return;
                                    } else if (result.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                        showToast(R.string.txt_error_arguments);
                                        return;
                                    }
                                }
                                showToast(R.string.txt_request_failed);
                            } else {
                                // SIGN and LOGIN_ACCOUNT go on to SetNewPasswordActivity. This
                                // screen stays open until a SetNewPwdEvent finishes it.
                                VerifyResp verifyResp = gson.fromJson(json, VerifyResp.class);
                                SetNewPasswordActivity.toHere(getActivity(),
                                        verifyResp.SIGN,
                                        verifyResp.LOGIN_ACCOUNT);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        showToast(R.string.txt_request_failed);
                    }
                }
            }
        });
    }

}
