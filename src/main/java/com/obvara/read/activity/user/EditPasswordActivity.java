/*
 * Changes the user's password through three fields for the old, new and confirmed password. The
 * submit button is enabled only while all three are non-empty. afterViews disables the button,
 * attaches a throttled click that calls submit, and adds a text watcher to each field that
 * re-checks the button. submit checks that the new and confirmed passwords match, shows progress
 * and posts all three with the login account. The callbacks close the progress, turn the server's
 * result and error codes into toasts, and finish the screen on success.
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
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class EditPasswordActivity extends BaseToolbarActivity{


    @Bind(R.id.et_origin_password)
    EditText etOrginPassword;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;

    @Bind(R.id.btn_submit)
    TextView btnSubmit;

    @OnClick(R.id.rootView)
    void onClickRootView(){
        // Same keyboard-hiding call that submit makes before reading the fields.
        InputUtil.hideInputMethod(etNewPassword);
    }

    public static void toHere(Activity activity){
        Intent intent = new Intent(activity,EditPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_edit_password;
    }


    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_edit_password);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Starts disabled because the fields begin empty and no watcher has fired yet; the
        // watchers enable it once all three have text.
        btnSubmit.setEnabled(false);
        // Submission is attached here through ViewUtils.throttleFirst rather than by the binder,
        // which only stores btnSubmit.
        ViewUtils.throttleFirst(btnSubmit, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bindEditTextListener();
    }

    private void bindEditTextListener(){
        // All three watchers act only in onTextChanged and call the same check, so typing or
        // deleting in any field updates the button at once.
        etOrginPassword.addTextChangedListener(new TextWatcher() {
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
        etNewPassword.addTextChangedListener(new TextWatcher() {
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
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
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

    private void changeBtnSubmitState(){
        String originPassword = etOrginPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        // Only emptiness is checked here: old a, new b and confirm c enable the button, and the
        // mismatch is caught later in submit.
        if(!TextUtils.isEmpty(originPassword) && !TextUtils.isEmpty(confirmPassword) && !TextUtils.isEmpty(newPassword)){
            btnSubmit.setEnabled(true);
        }else{
            btnSubmit.setEnabled(false);
        }
    }

    private void submit(){
        InputUtil.hideInputMethod(etNewPassword);
        String originPassword = etOrginPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        // A mismatch stops before any progress or request; new abc against confirm abd only shows
        // a toast. The comparison is exact, so case and trailing spaces count.
        if(!newPassword.equals(confirmPassword)){
            showToast("两次输入密码不一致");
            return;
        }
        toShowSimpleProgressMsg();
        // Both new-password copies are sent, and the server can report them unequal as
        // NEW_PWD_NOT_SAME, which is handled below.
        Map<String,String> params = new HashMap<>();
        params.put("OLD_PWD",originPassword);
        params.put("NEW_PWD_1",newPassword);
        params.put("NEW_PWD_2",confirmPassword);
        params.put("LOGIN_ACCOUNT",UserSpManager.getInstance(AppContext.get()).getLoginAccount());

        ReqUtil.reqAsync("app/changePwd.do", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toCloseProgressMsg();
                debug("onFailure: %s",e.getMessage());
                showToast(R.string.tips_network_unavailable);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                // With no response or no body, the progress closes and no toast is shown. A body
                // that does not parse gets the generic failure.
                try{
                    if(response != null && response.body() != null){
                        String result = response.body().string();
                        Gson gson = new Gson();
                        BaseResp baseResp=gson.fromJson(result, BaseResp.class);
                        String resultState=baseResp.RESULT_STATE;
                        String errorState = "";
                        if(baseResp.DATA_RESULT != null){
                            errorState = baseResp.DATA_RESULT.toString();
                        }
                        // A missing result state counts as failure. APP_SUCCEED shows a success
                        // toast and finishes without writing anything to local storage.
                        if(TextUtils.isEmpty(resultState))
                            showToast(R.string.txt_request_failed);
                        else if(resultState.equals("APP_SUCCEED")){
                            showToast("修改密码成功");
                            defaultFinish();
                        }else{
                            // The error code is DATA_RESULT's string form. WRONG_OLD_PWD,
                            // NEW_PWD_NOT_SAME and the incomplete-parameters code each show their
                            // own toast and return. Any other code, or none, falls through to the
                            // generic failure.
                            if(!TextUtils.isEmpty(errorState)){
                                if(errorState.equals("WRONG_OLD_PWD")){
                                    showToast("老密码错误");
                                    return;
                                }else if(errorState.equals("NEW_PWD_NOT_SAME")){
                                    showToast(R.string.txt_pwd_not_same);
                                    return;
                                }else if(errorState.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")){
                                    showToast(R.string.txt_error_arguments);
                                    return;
                                }
                            }
                            showToast(R.string.txt_request_failed);
                        }
                    }
                }catch(Exception e){
                    // Catches parse failures, including a null BaseResp from an empty body, and
                    // shows the generic failure toast.
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }
}
