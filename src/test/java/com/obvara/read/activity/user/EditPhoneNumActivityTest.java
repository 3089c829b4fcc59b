/*
 * Tests the phone-number change screen. screen() signs up and signs in an account and keeps its
 * phone in the field. This lets each test check, through server.account, that the stored PHONE is
 * unchanged after a refused submit. submit types a new number and an SMS code, then clicks submit;
 * the tests wait for the refusal toast.
 */
package com.obvara.read.activity.user;

import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditPhoneNumActivityTest extends AppTestBase {

    private String phone;

    private EditPhoneNumActivity screen() throws Exception {
        phone = signUp("secret1");
        signIn(phone, "secret1");
        return Robolectric.setupActivity(EditPhoneNumActivity.class);
    }

    private static void submit(EditPhoneNumActivity activity, String newPhone, String code) {
        ((TextView) activity.findViewById(R.id.et_phoneNum)).setText(newPhone);
        ((TextView) activity.findViewById(R.id.et_identifyCode)).setText(code);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void buttonsNeedElevenDigitsAndAPhoneInUseIsRefused() throws Exception {
        EditPhoneNumActivity activity = screen();
        // A second account is made only so that its number is already taken when it is offered as
        // the new phone.
        String taken = signUp("secret1");
        TextView phoneField = (TextView) activity.findViewById(R.id.et_phoneNum);
        // With the first digit dropped, the number is one digit short. The get-code link and
        // submit both stay disabled even though a code is typed.
        phoneField.setText(taken.substring(1));
        ((TextView) activity.findViewById(R.id.et_identifyCode)).setText("123456");
        assertFalse(activity.findViewById(R.id.tv_getIdentifyCode).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        phoneField.setText(taken);
        assertTrue(activity.findViewById(R.id.tv_getIdentifyCode).isEnabled());

        // The number belongs to another account, so the server answers 该用户已存在 (user exists), and
        // the signed-in account keeps its old PHONE.
        submit(activity, taken, "123456");
        waitFor("toast", () -> "该用户已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(phone, server.account(phone).get("PHONE"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        EditPhoneNumActivity activity = screen();
        String newPhone = newPhone();
        // No code was requested for this number in this test, so 000000 is refused with 验证码错误 and
        // the stored phone stays the same.
        submit(activity, newPhone, "000000");
        waitFor("toast", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(phone, server.account(phone).get("PHONE"));
    }
}
