/*
 * Walks the personal-info screen the way a user reaches it. start opens MainActivity's drawer
 * through BaseDrawerActivityTest, clicks its 个人信息 row and builds the PersonalInfoActivity that
 * started, keeping its controller in info. open clicks a row there and builds the edit screen that
 * the row started. saved waits for the success toast and for the edit screen to finish, then
 * pauses and resumes info. Each test checks both the server's account map and the info screen's
 * text after an edit.
 */
package com.obvara.read.activity.user;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.base.BaseDrawerActivityTest;
import com.obvara.read.manager.UserSpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoActivityTest extends AppTestBase {

    private String phone;
    private ActivityController<PersonalInfoActivity> info;


    /** A signed-in account and its 个人中心 screen, opened from the drawer. */
    private PersonalInfoActivity start() throws Exception {
        MainActivity main = BaseDrawerActivityTest.openDrawer();
        // The account openDrawer signed in is read back from UserSpManager, so that later asserts
        // can look it up on the server.
        phone = UserSpManager.getInstance(main).getLoginAccount();
        // Drops intents queued while MainActivity was set up, so the getNextStartedActivity below
        // returns the one the row click starts.
        shadowOf(main).clearNextStartedActivities();
        BaseDrawerActivityTest.row(main, "个人信息").performClick();
        info = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return info.get();
    }

    /** Clicks a row of the info screen and builds the edit screen it started. */
    private <T extends Activity> T open(int rowId, Class<T> type) {
        info.get().findViewById(rowId).performClick();
        // Idling the main looper runs anything the click posted, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(type, shadowOf(info.get()).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the success toast and the edit screen closing, then brings the info screen back. */
    private void saved(final Activity edit, final String toast) throws Exception {
        waitFor("save", () -> toast.equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing());
        // Pausing and resuming the still-live info screen runs its onPause and onResume, as
        // returning from the closed edit screen would; the tests read its text afterwards.
        info.pause().resume();
    }

    @Test
    public void nameRowSavesAChineseNameAndSexAndTheInfoScreenShowsThem() throws Exception {
        PersonalInfoActivity activity = start();
        // The new account shows 男 (male) before any edit, so the later 女 shows that the save
        // reached the screen.
        assertEquals("男", text(activity, R.id.tv_sex));
        // Both the sex row and the name row open EditNameActivity. This test uses the sex row, and
        // its last line uses the name row.
        EditNameActivity edit = open(R.id.layout_sex, EditNameActivity.class);
        type(edit, R.id.et_name, "李小红");
        edit.findViewById(R.id.layout_female).performClick();
        // Lets whatever the female choice posted run before the save click reads it.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.llRight).performClick();
        saved(edit, "修改成功");

        Map<String, Object> account = server.account(phone);
        assertEquals("李小红", account.get("PAR_NAME"));
        // Choosing female is stored as SEX 0 on the server.
        assertEquals(0, account.get("SEX"));
        assertEquals("李小红", text(activity, R.id.tv_name));
        assertEquals("女", text(activity, R.id.tv_sex));
        // The name row opens the same screen, filled with the saved name.
        assertEquals("李小红", text(open(R.id.layout_name, EditNameActivity.class), R.id.et_name));
    }

    @Test
    public void passwordRowChangesThePasswordOnTheServer() throws Exception {
        start();
        EditPasswordActivity edit = open(R.id.layout_password, EditPasswordActivity.class);
        type(edit, R.id.et_origin_password, "secret1");
        type(edit, R.id.et_new_password, "secret2");
        type(edit, R.id.et_confirm_password, "secret2");
        edit.findViewById(R.id.btn_submit).performClick();
        saved(edit, "修改密码成功");
        // A fresh login with the new password through the login endpoint shows that the server
        // changed it, not just the screen.
        assertTrue(post("app/memberLogin.do", "LOGIN_ACCOUNT", phone, "LOGIN_PWD", "secret2")
                .contains("APP_SUCCEED"));
    }

    @Test
    public void phoneRowChangesThePhoneWithAnSmsCodeAndTheInfoScreenShowsIt() throws Exception {
        PersonalInfoActivity activity = start();
        assertEquals(phone, text(activity, R.id.tv_phone));
        EditPhoneNumActivity edit = open(R.id.layout_phone, EditPhoneNumActivity.class);
        String newPhone = newPhone();
        type(edit, R.id.et_phoneNum, newPhone);
        edit.findViewById(R.id.tv_getIdentifyCode).performClick();
        waitFor("sms", () -> "短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is the one the test server recorded for the new number after the get-code
        // click, so submit sends a code the server will accept.
        type(edit, R.id.et_identifyCode, server.lastCode(newPhone, "checkCode"));
        edit.findViewById(R.id.btn_submit).performClick();
        saved(edit, "修改手机号成功");

        // The account is still found under its original login account, while its PHONE field now
        // holds the new number.
        assertEquals(newPhone, server.account(phone).get("PHONE"));
        assertEquals(newPhone, text(activity, R.id.tv_phone));
    }
}
