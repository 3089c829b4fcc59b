/*
 * Drives the registration screen by typing into the phone, code and password fields, requesting an
 * SMS code and submitting. It then checks the toasts, the next started activity and the account
 * recorded by the base-class server helper. Whether the code and register buttons are enabled
 * follows what the fields hold. The countdown on the code button is stepped by hand through the
 * task kept by TimeTaskUtil instead of waiting in real time.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.utils.TimeTaskUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {


    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Toasts appear after asynchronous work, so this polls until the latest toast text equals the
     * expected text exactly rather than reading it once.
     */
    private static void waitToast(String expected) throws Exception {
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a string resource from the application, for checks made where the screen that showed
     * the toast is not kept.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A fresh screen for each try: the buttons drop a second click within 750 ms. */
    private static Activity register(String phone, String code, String password) {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_phoneNum, phone);
        type(activity, R.id.et_identifyCode, code);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.register).performClick();
        return activity;
    }

    /**
     * Only the phone field is set before the click, so the button's response depends on that field
     * alone. The button is returned so callers can check its text and enabled state.
     */
    private static TextView requestCode(Activity activity, String phone) {
        type(activity, R.id.et_phoneNum, phone);
        TextView button = activity.findViewById(R.id.tv_getIdentifyCode);
        button.performClick();
        return button;
    }

    @Test
    public void registerWithTheSentCodeCreatesTheAccountAndOpensLogin() throws Exception {
        // The screen is reached as a user would reach it, through the register button on
        // AuthActivity, and RegisterActivity is built from the intent that click started.
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.register).performClick();
        Activity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup().get();
        String phone = newPhone();
        requestCode(activity, phone);
        waitToast("短信已发送");
        // The code typed is the one the server helper recorded for this phone under register. It
        // is read only after the sent-SMS toast shows the request finished.
        type(activity, R.id.et_identifyCode, server.lastCode(phone, "register"));
        type(activity, R.id.et_password, "secret1");
        activity.findViewById(R.id.register).performClick();
        // Success is judged by four things: the screen finishes, the success toast shows,
        // LoginActivity is the next screen, and the account now exists on the server.
        waitFor("register closes", activity::isFinishing);
        assertEquals(activity.getString(R.string.txt_register_success), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(server.account(phone));
    }

    @Test
    public void registerNeedsElevenDigitPhoneCodeAndPasswordAndTheAgreement() throws Exception {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = activity.findViewById(R.id.tv_getIdentifyCode);
        TextView register = activity.findViewById(R.id.register);
        CheckBox agreement = activity.findViewById(R.id.cb_confirm);
        // A ten-digit phone keeps both buttons disabled even with a code and password filled in.
        // Adding one digit to make eleven enables both, and the agreement box starts out checked.
        type(activity, R.id.et_phoneNum, "1380000000");
        type(activity, R.id.et_identifyCode, "123456");
        type(activity, R.id.et_password, "p1");
        assertFalse(getCode.isEnabled());
        assertFalse(register.isEnabled());
        type(activity, R.id.et_phoneNum, "13800000000");
        assertTrue(getCode.isEnabled());
        assertTrue(register.isEnabled());
        assertTrue(agreement.isChecked());
        // Clearing the code disables register again, showing that every field gates it.
        type(activity, R.id.et_identifyCode, "");
        assertFalse(register.isEnabled());
        type(activity, R.id.et_identifyCode, "123456");
        // With the agreement unchecked, the register button stays enabled, but the click is
        // refused with a toast.
        agreement.performClick();
        assertFalse(agreement.isChecked());
        register.performClick();
        waitToast("请先阅读并确定使用协议");
    }

    @Test
    public void registerFailuresShowTheirToasts() throws Exception {
        // Three failures in turn: a phone that already has an account, a code never sent for a new
        // phone, and a phone with dashes whose code request is refused outright. Each attempt
        // builds a new screen so throttling drops no click.
        String taken = signUp("secret1");
        register(taken, "000000", "secret2");
        waitToast(text(R.string.txt_exist));
        register(newPhone(), "000000", "secret2");
        waitToast(text(R.string.txt_identify_code_error));
        requestCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "138-0000-00");
        waitToast(text(R.string.txt_mobile_error));
    }

    @Test
    public void smsButtonCountsDownFromSixtyAndComesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView button = requestCode(activity, newPhone());
        // The first tick shows 60 in the seconds text, and the button stays disabled while the
        // count runs.
        String sixty = activity.getString(R.string.txt_get_identify_code_second, 60);
        waitFor("first tick", () -> sixty.contentEquals(button.getText()));
        assertFalse(button.isEnabled());
        // TimeTaskUtil ticks on a java.util.Timer (real time, beyond Robolectric's clock):
        // stop the Timer and run its task once per simulated second.
        Field field = TimeTaskUtil.class.getDeclaredField("TIMER_TASK");
        // TIMER_TASK is a private static field, so reflection is the only way to reach the running
        // task.
        field.setAccessible(true);
        TimerTask tick = (TimerTask) field.get(null);
        // Once cancelled, the Timer no longer runs the task, but run() can still be called
        // directly. Idling the main looper first flushes any UI updates that real ticks had
        // already posted.
        tick.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop starts from whatever count TimeTaskUtil holds, which can be below 60 if real
        // ticks already fired. With 58 held, for example, successive runs show 58, 57 … 1, and the
        // button stays disabled throughout.
        for (int second = Integer.parseInt(TimeTaskUtil.getCurrentTime()); second >= 1; second--) {
            tick.run();
            assertEquals(activity.getString(R.string.txt_get_identify_code_second, second),
                    button.getText().toString());
            assertFalse(button.isEnabled());
        }
        // One run past 1 ends the countdown: the button shows the get-again text, is enabled, and
        // TimeTaskUtil reports no task running.
        tick.run();
        assertEquals(activity.getString(R.string.txt_get_identify_code_again), button.getText().toString());
        assertTrue(button.isEnabled());
        assertFalse(TimeTaskUtil.isTimeTaskRunning());
    }
}
