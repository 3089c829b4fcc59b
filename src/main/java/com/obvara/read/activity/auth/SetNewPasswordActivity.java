/*
 * Sets a new password for the sign and login account given to toHere, which passes both as extras
 * that initExtras reads back. afterViews wires the password field and the Next button, and Next
 * stays disabled until the field holds text. A click hides the keyboard and calls modifyPwdAction,
 * which sends the form and turns the JSON reply into a toast. On success it posts SetNewPwdEvent
 * and finishes the activity.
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

import com.google.gson.Gson;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.SetNewPwdEvent;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SetNewPasswordActivity extends BaseToolbarActivity
{
    /**
     * Intent extra keys: toHere writes and initExtras reads under these same constants.
     */
    public static final String SIGN = "sign";
    public static final String LOGIN_ACCOUNT = "loginAccount";

    /**
     * Both values are read back in initExtras under the same keys and sent unchanged in the
     * request. A null value is left out of it.
     */
    public static void toHere(Activity activity, String sign, String loginAccount)
    {
        Intent intent = new Intent(activity, SetNewPasswordActivity.class);
        intent.putExtra(SIGN, sign);
        intent.putExtra(LOGIN_ACCOUNT, loginAccount);
        activity.startActivity(intent);
    }

    @Bind(R.id.et_password) EditText etPassword;
    @Bind(R.id.next) TextView btnNext;

    /**
     * Set in initExtras, which BaseActivity.onCreate runs before super.onCreate, so both are ready
     * before any view callback can send the request.
     */
    private String sign;
    private String loginAccount;

    @Override protected Integer getLayoutId()
    {
        return R.layout.activity_set_new_password;
    }

    @Override protected void initExtras()
    {
        super.initExtras();
        sign = getExtras(SIGN);
        loginAccount = getExtras(LOGIN_ACCOUNT);
    }

    @Override protected void initViews()
    {
        super.initViews();
        setCenterTitle(R.string.txt_get_back_password);
    }

    @Override protected void afterViews()
    {
        super.afterViews();
        // Starts disabled, and only changeBtnNextState, run from the TextWatcher below, turns it
        // on.
        btnNext.setEnabled(false);
        ViewUtils.throttleFirst(btnNext, new ViewClickCallback()
        {
            @Override public void onClick(View v)
            {
                InputUtil.hideInputMethod(etPassword);
                modifyPwdAction();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Runs on every edit, so deleting the last character disables Next again.
                changeBtnNextState();
            }

            @Override public void afterTextChanged(Editable s)
            {
            }
        });
    }

    /**
     * Enables Next for any non-empty text. TextUtils.isEmpty checks only length, so "  " (two
     * spaces) enables it.
     */
    private void changeBtnNextState()
    {
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password))
        {
            btnNext.setEnabled(false);
        } else
        {
            btnNext.setEnabled(true);
        }
    }

    // 修改密码
    private void modifyPwdAction()
    {
        String password = etPassword.getText().toString();
        // Shows the spinner before the request; both callbacks close it as their first step.
        toShowSimpleProgressMsg();
        Map<String, String> params = new HashMap<>();
        params.put("SIGN", sign);
        // The screen has one field, so the same typed text goes out as both NEW_PWD_1 and
        // NEW_PWD_2, with the sign and account from the extras.
        params.put("NEW_PWD_1", password);
        params.put("NEW_PWD_2", password);
        params.put("LOGIN_ACCOUNT", loginAccount);
        // OkHttp runs these callbacks off the UI thread. The base class's toast and dialog helpers
        // move their work onto the UI thread. ReqUtil posts the password and sign as a form, not
        // in the URL.
        ReqUtil.reqAsync("app/appForgetPwd.do", params, new okhttp3.Callback()
        {
            // Called when OkHttp could not complete the exchange, such as no connection or a
            // timeout; it logs the message and shows the network-unavailable toast.
            @Override public void onFailure(Call call, IOException e)
            {
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
                showToast(R.string.tips_network_unavailable);
            }

            @Override public void onResponse(Call call, Response response) throws IOException
            {
                toCloseProgressMsg();
                // A missing body ends the call with no toast; the spinner was already closed
                // above.
                if (response == null || response.body() == null)
                {
                    return;
                }
                try
                {
                    String json = response.body().string();
                    debug(json);
                    // Gson returns null for an empty body, so the next line then throws. That
                    // error, like any parse error, lands in the catch and shows the generic
                    // failure toast.
                    BaseResp baseResp = new Gson().fromJson(json, BaseResp.class);
                    String state = baseResp.RESULT_STATE;
                    // On a non-success state DATA_RESULT is read as an error code. A null value
                    // becomes "" so the isEmpty check below handles it.
                    String data = baseResp.DATA_RESULT == null ? "" : baseResp.DATA_RESULT.toString();
                    if (TextUtils.isEmpty(state))
                    {
                        showToast(R.string.txt_request_failed);
                    } else
                    {
                        // Only the exact string APP_SUCCEED counts as success. Any other non-empty
                        // state goes to the DATA_RESULT codes below.
                        if (state.equals("APP_SUCCEED"))
                        {
                            showToast(R.string.txt_set_new_pwd_success);
                            EventHelper.postEvent(new SetNewPwdEvent());
                            finishActivity();
                        } else
                        {
                            if (TextUtils.isEmpty(data))
                            {
                                showToast(R.string.txt_request_failed);
                            } else
                            {
                                // Example: state "X" with DATA_RESULT "NEW_PWD_NOT_SAME" shows
                                // txt_pwd_not_same. An unknown code such as "E1" falls through to
                                // the generic failure toast.
                                if (data.equals("SIGN_NOT_EFFECT"))
                                {
                                    showToast("唯一标识失效");
                                } else if (data.equals("NEW_PWD_NOT_SAME"))
                                {
                                    showToast(R.string.txt_pwd_not_same);
                                } else
                                {
                                    showToast(R.string.txt_request_failed);
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    // Catches parse failures and any runtime error in the branches above, so the
                    // user still gets a toast.
                    e.printStackTrace();
                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }
}
