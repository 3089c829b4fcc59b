/*
 * Lets a parent relate a student by typing a student ID and sending it with the stored login
 * account to the relate endpoint. The relate button stays disabled while the field is empty, and
 * clicks go through a throttled callback. Opened from login, the screen blocks back, offers a skip
 * action, and on success fetches the related student list, stores the first entry and opens main.
 * Opened elsewhere, success broadcasts reload and switch events and closes the screen. Every
 * outcome is reported through toasts from the network callbacks.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.api.ReqUtil;
import com.obvara.read.api.response.RelatedStudentResp;
import com.obvara.read.api.response.base.BaseResp;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.CloseActivityEvent;
import com.obvara.read.eventbus.event.ReloadEvent;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.utils.InputUtil;
import com.obvara.read.utils.ViewClickCallback;
import com.obvara.read.utils.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddRelatedStudentActivity extends BaseToolbarActivity {
    /**
     * Intent extra key that toHere writes and initExtras reads back.
     */
    public static final String IS_FROM_LOGIN = "isFromLogin";
    @Bind(R.id.et_studentId)
    EditText etStudentId;
    @Bind(R.id.related)
    TextView btnRelated;
    /**
     * Chooses the toolbar actions, the back-key behaviour and which success path addRelatedStudent
     * takes.
     */
    private boolean isFromLogin;

    public static void toHere(Activity activity, boolean isFromLogin) {
        Intent intent = new Intent(activity, AddRelatedStudentActivity.class);
        intent.putExtra(IS_FROM_LOGIN, isFromLogin);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_add_related_student;
    }

    public boolean isFromLogin() {
        return isFromLogin;
    }

    @Override
    protected void initExtras() {
        super.initExtras();

        // The cast unboxes the stored extra, and toHere always puts it, so launches through toHere
        // supply a value.
        this.isFromLogin = (boolean) getExtras(IS_FROM_LOGIN);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // From login the left toolbar action is disabled and a skip label appears on the right,
        // which jumps to main without relating anyone.
        if (isFromLogin()) {
            disableLeft();
            setRightTxt(R.string.txt_skip);
        }
        setCenterTitle(R.string.txt_related_student);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        // Skipping uses the same exit as a successful relate, so AuthActivity is also closed
        // through CloseActivityEvent.
        jumpToMain();
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Disabled to match an empty field; the text watcher below enables it once text appears.
        btnRelated.setEnabled(false);
        // The click hides the keyboard before the request starts, so it does not cover the
        // progress message or the toasts.
        ViewUtils.throttleFirst(btnRelated, new ViewClickCallback() {
            @Override
            public void onClick(View v) {
                InputUtil.hideInputMethod(etStudentId);
                addRelatedStudent();
            }
        });
        /*
        关联学生按钮点击状态改变
         */
        etStudentId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit, so deleting the last character disables the button
                // again.
                changeBtnRelatedState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*
    改变btnRelated的state状态
     */
    private void changeBtnRelatedState() {
        // TextUtils.isEmpty does not trim, so an ID of a single space enables the button and is
        // sent as is.
        String studentId = etStudentId.getText().toString();
        if (TextUtils.isEmpty(studentId)) {
            btnRelated.setEnabled(false);
        } else {
            btnRelated.setEnabled(true);
        }
    }

    private void addRelatedStudent() {
        // Final so the callbacks can later save it as the selected student or put it in
        // SwitchStudentEvent.
        final String studentId = etStudentId.getText().toString();
        // Both callbacks close this progress message as their first step, whatever the result.
        toShowSimpleProgressMsg();
        Map<String, String> params = new HashMap<>();
        params.put("FK_LOGIN_ACCOUNT", UserSpManager.getInstance(AppContext.get()).getLoginAccount());
        params.put("FK_STU_BAN_NEI_XUE_HAO", studentId);
        ReqUtil.reqAsync("app/parentRelateStu.do", params, new okhttp3.Callback() {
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
                    // When the response or its body is null, the progress closes and no toast is
                    // shown.
                    if (response != null && response.body() != null) {
                        String body = response.body().string();
                        // Parsed as BaseResp only to read RESULT_STATE and DATA_RESULT;
                        // DATA_RESULT is compared through toString, and null becomes "".
                        BaseResp resp = new Gson().fromJson(body, BaseResp.class);
                        String resultState = resp.RESULT_STATE;
                        String result = resp.DATA_RESULT == null ? "" : resp.DATA_RESULT.toString();
                        // An empty state shows the generic failure, APP_SUCCEED takes the success
                        // path, and any other state looks at the DATA_RESULT code.
                        if (TextUtils.isEmpty(resultState)) {
                            // 请求失败
                            showToast(R.string.txt_request_failed);
                        } else if (resultState.equals("APP_SUCCEED")) {
                            // 请求成功
                            showToast("关联学生成功");
                            // From login, the student list is fetched and that callback opens
                            // main and closes this screen, which stays open if the list fails.
                            // Otherwise, open screens are told to reload and switch to the new
                            // student.
                            if (isFromLogin()) {
                                // The progress message is already closed, so the list request runs
                                // with no spinner. The selected ID is saved right away, without
                                // waiting for the list.
                                getStudentList();
                                // 保存选中学生
                                UserSpManager.getInstance(AppContext.get()).saveSelectedStuId(studentId);
                            } else {
                                // Both events are posted before finishing, so listening screens
                                // reload and switch to the new studentId.
                                EventHelper.postEvent(new ReloadEvent());
                                EventHelper.postEvent(new SwitchStudentEvent(studentId));
                                defaultFinish();
                            }
                        } else {
                            // 请求失败
                            if (TextUtils.isEmpty(result)) {
                            } else {
                                // Only these two codes get their own toast and return early; an
                                // empty result or any other code falls through to the generic
                                // failure below.
                                if (result.equals("APP_RETURN_IS_NULL")) {
                                    // 请求错误
                                    showToast("学生号出错，请重试");
                                    return;
                                } else if (result.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                    // 请求错误
                                    showToast(R.string.txt_error_arguments);
                                    return;
                                }
                            }
                            // Reached for an empty DATA_RESULT or an unrecognised code, for
                            // example a state other than APP_SUCCEED with a result of "X".
                            showToast(R.string.txt_request_failed);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors show the generic failure toast; the progress is already closed.
                    e.printStackTrace();
                    // This also catches an empty body: Gson returns null for it, so reading
                    // resp.RESULT_STATE throws and this toast appears.
                    showToast(R.string.txt_request_failed);
                }
            }
        });
    }

    /**
     * Loads the students related to the login account. Success stores the first one and opens
     * main. Any failure leaves this screen open, so the user can retry or skip.
     */
    private void getStudentList() {
        Map<String, String> params = new HashMap<>();
        params.put("LOGIN_ACCOUNT", UserSpManager.getInstance(AppContext.get()).getLoginAccount());
        ReqUtil.reqAsync("app/getRelateStulist.do", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, with no toast, and the screen stays where it
                // was.
                toCloseProgressMsg();
                debug("onFailure: %s", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                toCloseProgressMsg();
                // A null response ends the callback silently once the progress is closed.
                if (response != null) {
                    try {
                        if (response.body() != null) {
                            String data = response.body().string();
                            // 获取RESULT_STATE字段
                            BaseResp resp = new Gson().fromJson(data, BaseResp.class);
                            String resultState = resp.RESULT_STATE;
                            String result = resp.DATA_RESULT == null ? "" : resp.DATA_RESULT.toString();
                            if (TextUtils.isEmpty(resultState)) {
                                // 请求失败
                                showToast(R.string.txt_request_failed);
                            } else {
                                if (resultState.equals("APP_SUCCEED")) {
                                    // 请求成功
                                    RelatedStudentResp studentResp = new Gson().fromJson(data, RelatedStudentResp.class);
                                    // Only index 0 is saved. A missing or empty list skips the
                                    // save but still opens main.
                                    if (studentResp != null && studentResp.STULIST != null && !studentResp.STULIST.isEmpty())
                                        UserSpManager.getInstance(AppContext.get()).saveStudentInfo(studentResp.STULIST.get(0));
                                    jumpToMain();
                                } else {
                                    // 请求失败
                                    if (!TextUtils.isEmpty(result))
                                        if (result.equals("APP_INCOMPLETE_REQUEST_PROTOCOL_PARAMETERS")) {
                                            // 请求错误
                                            showToast(R.string.txt_error_arguments);
                                        } else {
                                            // 请求失败
                                            showToast(R.string.txt_request_failed);
                                        }
                                    else {
                                        // 请求失败
                                        showToast(R.string.txt_request_failed);
                                    }
                                }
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

    /**
     * The shared exit to main: it hides the keyboard, starts MainActivity, and posts
     * CloseActivityEvent so AuthActivity finishes before this screen finishes too.
     */
    private void jumpToMain() {
        InputUtil.hideInputMethod(etStudentId);
        MainActivity.toHere(getActivity());
        EventHelper.postEvent(new CloseActivityEvent());
        defaultFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from login returns without calling super, so the default back handling never runs.
        // The screen can then be left only through skip or a successful relate.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromLogin()) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
