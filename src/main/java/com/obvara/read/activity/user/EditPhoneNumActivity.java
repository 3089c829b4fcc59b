/*
 * Lets the user replace their phone number in two steps: request an SMS code for the number typed
 * into etPhoneNum, then submit that number together with the code. toHere starts the page with the
 * old number as an extra, and initExtras reads it into originPhoneNum. Text watchers on both
 * inputs keep the two buttons enabled only while the input is complete. A successful code request
 * starts a TimeTaskUtil countdown on the code button, and the shared finish listener re-evaluates
 * that button. The code request uses a Retrofit ApiService call, while the submit uses ReqUtil
 * with JSON parsed by Gson. Both map the server's result state to toasts, and a successful submit
 * saves the number locally and closes the page.
 */
package com.obvara.read.activity.user;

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
import com.obvara.read.api.ApiService;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.TimeTaskUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;
import com.obvara.read.widget.ClearEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改手机号页面
 */
public class EditPhoneNumActivity extends BaseToolbarActivity {
    /**
     * Intent extra key shared by toHere, which writes it, and initExtras, which reads it.
     */
    public static final String PHONE_NUM = "phone_num";

    @Bind(R.id.et_phoneNum)
    ClearEditText etPhoneNum;
    @Bind(R.id.et_identifyCode)
    EditText etIdentifyCode;
    @Bind(R.id.tv_getIdentifyCode)
    TextView btnGetIdentifyCode;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;

    /** 原来的手机号 */
    private String originPhoneNum;

    /**
     * The same listener instance is registered in afterViews and passed again to startTimer, so
     * the end of a countdown always re-checks the code button against the current phone input
     * instead of simply re-enabling it.
     */
    private TimeTaskUtil.OnCountDownFinishListener mOnCountDownFinishListener = new TimeTaskUtil.OnCountDownFinishListener() {
        @Override
        public void onCountDownFinishListener() {
            changeBtnGetIdentifyCodeState();
        }
    };

    @OnClick(R.id.rootView)
    void onClickRootView() {
        // Hides the soft keyboard when the background is tapped; etPhoneNum only supplies a view
        // for the call.
        InputUtil.hideInputMethod(etPhoneNum);
    }

    public static void toHere(Activity activity, String originPhoneNum) {
        Intent intent = new Intent(activity, EditPhoneNumActivity.class);
        intent.putExtra(PHONE_NUM, originPhoneNum);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_edit_phone_num;
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        // The cast assumes the extra was put as a String, as toHere does; a missing extra is
        // stored as whatever getExtras returns for an absent key.
        originPhoneNum = (String) getExtras(PHONE_NUM);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_edit_phone_num);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Both buttons start disabled and are enabled only by the text watchers below, so an empty
        // form cannot trigger a request.
        btnGetIdentifyCode.setEnabled(false);
        btnSubmit.setEnabled(false);

        // Gives TimeTaskUtil the button and listener before any countdown can start; startTimer
        // passes them again when it runs.
        TimeTaskUtil.setButton(btnGetIdentifyCode);
        TimeTaskUtil.setOnCountDownFinishListener(mOnCountDownFinishListener);

        // 获取验证码
        ViewUtils.throttleFirst(btnGetIdentifyCode, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the progress message from getIdentifyCode appears.
                InputUtil.hideInputMethod(etPhoneNum);
                getIdentifyCode();
            }
        });

        // 提交按钮
        ViewUtils.throttleFirst(btnSubmit, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 输入监听器
        bindEditTextListener();
    }

    /**
     * 绑定输入框的文本改变监听器
     */
    private void bindEditTextListener() {
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A phone edit can change both buttons, because each depends on the phone length.
                changeBtnGetIdentifyCodeState();
                changeBtnSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The code field only affects submit; the code button depends on the phone number alone.
        etIdentifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtnSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 改变提交按钮状态
     */
    private void changeBtnSubmitState() {
        String phoneNum = etPhoneNum.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();
        // Submit needs an 11-character phone number and a non-empty code. For example, a
        // 10-character number keeps it disabled whatever code is typed.
        if (TextUtils.isEmpty(phoneNum)
                || phoneNum.length() != 11
                || TextUtils.isEmpty(identifyCode)) {
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * 改变获取验证码按钮状态
     */
    private void changeBtnGetIdentifyCodeState() {
        // Guards against the countdown listener firing after the views were unbound.
        if (btnGetIdentifyCode != null && etPhoneNum != null) {
            // Only the length is checked, not the characters, so any 11-character entry enables
            // the button.
            if (etPhoneNum.getText().toString().length() == 11) {
                btnGetIdentifyCode.setEnabled(true);
            } else {
                btnGetIdentifyCode.setEnabled(false);
            }
        }
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        TimeTaskUtil.startTimeTask(this, btnGetIdentifyCode, mOnCountDownFinishListener);
    }

    /**
     * 页面销毁时停止倒计时
     */
    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity tears down, so its listener does not keep
        // running against a destroyed page.
        TimeTaskUtil.stopTimeTask();
        super.onDestroy();
    }

    /**
     * 获取验证码
     */
    private void getIdentifyCode() {
        String mobile = etPhoneNum.getText().toString();

        toShowSimpleProgressMsg();
        // The second argument is sent as given; the server's reply is read from RESULT_STATE and
        // DATA_RESULT.
        Call<BaseResp<String>> call = AppContext.get().createApi(ApiService.class).getIdentifyCode(mobile, "checkCode");
        call.enqueue(new retrofit2.Callback<BaseResp<String>>() {
            @Override
            public void onResponse(Call<BaseResp<String>> call, Response<BaseResp<String>> response) {
                toCloseProgressMsg();
                try {
                    // 请求结果
                    String state = null;

                    // 返回数据
                    String stateReason = null;
                    // A missing body throws here and lands in the catch below, which shows the
                    // generic failure toast.
                    state = response.body().RESULT_STATE;
                    // A null DATA_RESULT becomes "", so the checks below can call equals safely.
                    stateReason = response.body().DATA_RESULT == null ? "" : response.body().DATA_RESULT;

                    // Result mapping: an empty state shows the generic failure toast; APP_SUCCEED
                    // starts the countdown; any other state looks for a known reason. For example,
                    // a non-empty state with DATA_RESULT null gives stateReason "" and falls
                    // through to the generic toast.
                    if (TextUtils.isEmpty(state)) {
                        showToast(R.string.txt_request_failed);
                    } else if (state.equals("APP_SUCCEED")) {
                        showToast("短信已发送");
                        // The countdown starts only after the server confirms the SMS was sent, so
                        // a failed request leaves the button usable.
                        startTimer();
                    } else {
                        if (!TextUtils.isEmpty(stateReason)) {
                            if (stateReason.equals("WRONG_MOBILE_NO")) {
                                showToast(R.string.txt_mobile_error);
                                // Each known reason returns early so that the generic failure
                                // toast at the end is not shown as well.
                                return;
                            }

                            if (stateReason.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                showToast(R.string.txt_error_arguments);
                                return;
                            }
                        }
                        showToast(R.string.txt_request_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<String>> call, Throwable t) {
                // Transport failures close the progress dialog and show the network toast instead
                // of the request-failed one.
                toCloseProgressMsg();
                debug("onFailure: %s", t.getMessage());

                showToast(R.string.tips_network_unavailable);
            }
        });
    }

    /**
     * 提交修改手机号
     */
    private void submit() {
        InputUtil.hideInputMethod(etPhoneNum);

        String phoneNum = etPhoneNum.getText().toString();
        String identifyCode = etIdentifyCode.getText().toString();

        // The submit button is already disabled while the code is empty, so this toast only covers
        // a click that gets past that state.
        if (TextUtils.isEmpty(identifyCode)) {
            showToast(R.string.txt_input_identify_code_first);
        } else {
            toShowSimpleProgressMsg();
            Map<String, String> params = new HashMap<>();
            // The account comes from local storage, not from the form; the server pairs it with
            // the new MOBILE and the CHECKCODE.
            params.put("LOGIN_ACCOUNT", UserSpManager.getInstance(AppContext.get()).getLoginAccount());
            params.put("MOBILE", phoneNum);
            params.put("CHECKCODE", identifyCode);

            // Unlike getIdentifyCode, this call uses OkHttp directly, so the body must be read as
            // a string and parsed with Gson by hand.
            ReqUtil.reqAsync("app/appModifyPhone.do", params, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    toCloseProgressMsg();
                    debug("onFailure: %s", e.getMessage());
                    showToast(R.string.tips_network_unavailable);
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    toCloseProgressMsg();
                    // A null response or body closes the progress dialog but shows no toast at
                    // all.
                    if (response != null) {
                        if (response.body() != null) {
                            try {
                                String json = response.body().string();
                                // BaseResp is parsed raw, so DATA_RESULT may be any JSON value and
                                // is turned into text with toString before it is compared.
                                BaseResp baseResp = new Gson().fromJson(json, BaseResp.class);
                                // 请求结果
                                String state = baseResp.RESULT_STATE;
                                // 返回数据
                                String stateReason = baseResp.DATA_RESULT == null ? "" : baseResp.DATA_RESULT.toString();

                                if (TextUtils.isEmpty(state)) {
                                    showToast(R.string.txt_request_failed);
                                    return;
                                }

                                // On success the new number is saved before the page closes, so
                                // any screen that reads it from UserSpManager afterwards sees the
                                // change.
                                if (state.equals("APP_SUCCEED")) {
                                    UserSpManager.getInstance(AppContext.get()).savePhone(phoneNum);
                                    showToast("修改手机号成功");
                                    defaultFinish();
                                } else {
                                    // The known failure reasons are a wrong code, a number that
                                    // already exists, and incomplete parameters; each one returns
                                    // after its own toast.
                                    if (!TextUtils.isEmpty(stateReason)) {
                                        if (stateReason.equals("CHECK_SMS_CODE_FAIL")) {
                                            showToast(R.string.txt_identify_code_error);
                                            return;
                                        }

                                        if (stateReason.equals("EXIST")) {
                                            showToast(R.string.txt_exist);
                                            return;
                                        }

                                        if (stateReason.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                            showToast(R.string.txt_error_arguments);
                                            return;
                                        }
                                    }

                                    // Reached for an unknown reason or an empty one.
                                    showToast(R.string.txt_request_failed);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // As in getIdentifyCode, a parse error shows the generic failure
                                // toast.
                                showToast(R.string.txt_request_failed);
                            }
                        }
                    }
                }
            });
        }
    }
}
