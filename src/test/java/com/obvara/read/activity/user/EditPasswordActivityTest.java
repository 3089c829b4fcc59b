/*
 * Drives the password-change screen with Robolectric against the test server that AppTestBase
 * provides. The screen helper makes a fresh account whose password is secret1, signs in, opens
 * EditPasswordActivity and fills the old, new and confirm fields. Each test then clicks submit and
 * reads the latest toast. The first test covers the check made on the screen before any request.
 * The second covers the answers to a wrong old password and to a reply that Fake leaves empty.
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

public class EditPasswordActivityTest extends AppTestBase {

    /**
     * signUp runs on every call, so each screen this builds belongs to a new account, even a
     * second screen within one test.
     */
    private EditPasswordActivity screen(String old, String pwd, String confirm) throws Exception {
        String phone = signUp("secret1");
        signIn(phone, "secret1");
        EditPasswordActivity activity = Robolectric.setupActivity(EditPasswordActivity.class);
        ((TextView) activity.findViewById(R.id.et_origin_password)).setText(old);
        ((TextView) activity.findViewById(R.id.et_new_password)).setText(pwd);
        ((TextView) activity.findViewById(R.id.et_confirm_password)).setText(confirm);
        return activity;
    }

    @Test
    public void submitNeedsAllThreeFieldsAndMismatchedNewPasswordsAreRefusedAtOnce() throws Exception {
        // Submit stays disabled while the confirm field is empty. Any confirm text enables it,
        // even text that differs from the new password, so the mismatch is only caught when the
        // button is clicked.
        EditPasswordActivity activity = screen("secret1", "secret2", "");
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        ((TextView) activity.findViewById(R.id.et_confirm_password)).setText("secret3");
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());
        activity.findViewById(R.id.btn_submit).performClick();
        // Shown before any request could answer.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongOldPasswordAndAnEmptyReplyShowTheirToasts() throws Exception {
        // The old password given here is wrong for the account, so the server refuses it with
        // 老密码错误 and the screen stays open.
        EditPasswordActivity activity = screen("wrong1", "secret2", "secret2");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor("toast", () -> "老密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        try (Fake fake = new Fake()) { // an empty reply
            screen("secret1", "secret2", "secret2").findViewById(R.id.btn_submit).performClick();
            // The first activity is only used here to look up the string resource. The click goes
            // to the second screen built inside the block.
            String failed = activity.getString(R.string.txt_request_failed);
            waitFor("failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
