/*
 * Robolectric tests of password recovery, which takes two steps: the first screen sends an SMS
 * code and verifies it, and the second sets the new password using the sign and phone handed over
 * by toHere. The happy path runs against the stub server and proves that the new password logs in.
 * A Fake answer captures the raw request to show where the password travels, and the failure test
 * walks each error toast in turn.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvara.read.AppTestBase;
import com.obvara.read.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordActivityTest extends AppTestBase {


    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads only the latest toast, so consecutive expected texts must differ, or a toast left from
     * the previous step would satisfy the wait.
     */
    private static void waitToast(String expected) throws Exception {
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A fresh screen for each try: the buttons drop a second click within 750 ms. */
    private static Activity verify(String phone, String code) {
        Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.et_phoneNum, phone);
        type(activity, R.id.et_identifyCode, code);
        activity.findViewById(R.id.btn_verify).performClick();
        return activity;
    }

    @Test
    public void newPasswordSetWithTheSmsCodeClosesBothStepsAndLogsIn() throws Exception {
        String phone = signUp("old1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_phoneNum, phone);
        forget.findViewById(R.id.tv_getIdentifyCode).performClick();
        waitToast("短信已发送");
        // The code comes from what the stub server recorded for this phone and the purpose
        // getBackPassWord.
        type(forget, R.id.et_identifyCode, server.lastCode(phone, "getBackPassWord"));
        forget.findViewById(R.id.btn_verify).performClick();
        waitFor("step 2", () -> shadowOf(forget).peekNextStartedActivity() != null);
        Activity step2 = Robolectric.buildActivity(SetNewPasswordActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        type(step2, R.id.et_password, "new1");
        step2.findViewById(R.id.next).performClick();
        // The first step closes too, once the second step succeeds.
        waitFor("both steps close", () -> forget.isFinishing() && step2.isFinishing());
        assertEquals(text(R.string.txt_set_new_pwd_success), ShadowToast.getTextOfLatestToast());
        // A direct login post with the new password must succeed, which shows that the change
        // reached the server.
        Map<?, ?> reply = new Gson().fromJson(post("app/memberLogin.do",
                "LOGIN_ACCOUNT", phone, "LOGIN_PWD", "new1"), Map.class);
        assertEquals("APP_SUCCEED", reply.get("RESULT_STATE"));
    }

    @Test
    public void newPasswordAndSignArePostedInTheFormNotTheUrl() throws Exception {
        try (Fake fake = new Fake("app/appForgetPwd.do", "{\"RESULT_STATE\":\"APP_SUCCEED\"}")) {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            SetNewPasswordActivity.toHere(from, "sign1", "13800000000");
            Activity step2 = Robolectric.buildActivity(SetNewPasswordActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            type(step2, R.id.et_password, "new1");
            step2.findViewById(R.id.next).performClick();
            waitFor("step 2 closes", step2::isFinishing);
            String request = fake.requests.get(0);
            // The recorded request begins with the bare path followed by a space, so nothing was
            // appended to the URL, and the sign and new password must have travelled in the form.
            assertTrue(request, request.startsWith("/app/appForgetPwd.do "));
            assertTrue(request, request.contains("SIGN=sign1") && request.contains("NEW_PWD_1=new1"));
        }
    }

    @Test
    public void recoveryFailuresShowTheirToasts() throws Exception {
        String phone = signUp("old1");
        // The code 000000 is wrong for this phone, and a phone with dashes and too few digits is
        // rejected as malformed.
        verify(phone, "000000");
        waitToast(text(R.string.txt_identify_code_error));
        verify("138-0000-00", "000000");
        waitToast(text(R.string.txt_mobile_error));
        String unknown = newPhone();
        // A real code for a phone that has no account still fails to verify, with the generic
        // request-failed toast.
        post("app/getIdentifyCode.do", "MOBILE", unknown, "PURPOSE", "getBackPassWord");
        verify(unknown, server.lastCode(unknown, "getBackPassWord"));
        waitToast(text(R.string.txt_request_failed));

        // Asking for a code with the malformed phone is refused with the same toast as verifying
        // with it.
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_phoneNum, "138-0000-00");
        forget.findViewById(R.id.tv_getIdentifyCode).performClick();
        waitToast(text(R.string.txt_mobile_error));

        // A sign the server never issued gets the server's own message, and step 2 stays open.
        SetNewPasswordActivity.toHere(forget, "stale-sign", phone);
        Activity step2 = Robolectric.buildActivity(SetNewPasswordActivity.class,
                shadowOf(forget).getNextStartedActivity()).setup().get();
        type(step2, R.id.et_password, "new1");
        step2.findViewById(R.id.next).performClick();
        waitToast("唯一标识失效");
        assertFalse(step2.isFinishing());
    }
}
