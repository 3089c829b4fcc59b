/*
 * Tests the re-login screen under Robolectric. Each test first prepares an account through the
 * base-class helpers. It then starts the screen from a throwaway host activity through
 * ReLoginActivity.toHere and drives the password field, the login button and the more menu.
 * Results are read from the intent the screen started, the latest toast, and whether the screen is
 * finishing.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReLoginActivityTest extends AppTestBase {

    /** ReLoginActivity.toHere is its start; each call gives a fresh screen (clicks are throttled). */
    private static Activity open() {
        // A plain Activity is set up only to act as the caller. The intent that toHere starts is
        // read from this host's shadow and used to build the real screen, so the screen gets
        // exactly what toHere put in that intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReLoginActivity.toHere(from);
        return Robolectric.buildActivity(ReLoginActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void login(Activity activity, String password) {
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    /**
     * Opens the more menu and clicks the given item in the newest dialog. It checks that the
     * dialog closed itself and returns the class name of the activity the click started; if
     * nothing was started, the chained call fails with a NullPointerException.
     */
    private static String chooseMore(Activity activity, int item) {
        activity.findViewById(R.id.more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(item).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void reLoginShowsTheStoredPhoneAndOpensMain() throws Exception {
        // The phone is linked to a student before signing in, and only then is the re-login screen
        // opened.
        String phone = signUp("secret1");
        link(phone, "20170101");
        signIn(phone, "secret1");
        Activity activity = open();
        assertEquals(phone, ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        // With the password still empty the login button is disabled; typing a password enables
        // it.
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        login(activity, "secret1");
        assertTrue(activity.findViewById(R.id.login).isEnabled());
        // Login completes asynchronously, so the test polls until the screen finishes before
        // reading which activity it started.
        waitFor("re-login closes", activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsLoginFailed() throws Exception {
        String phone = signUp("secret1");
        signIn(phone, "secret1");
        Activity activity = open();
        login(activity, "wrong");
        String expected = activity.getString(R.string.txt_login_failed);
        // A wrong password is reported only by the failure toast, which is polled for; the screen
        // must stay open.
        waitFor("toast", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreOffersRegisterAndSwitchAccount() {
        // Each choice gets its own fresh screen because clicks are throttled. Register leaves the
        // first screen open, while switch account finishes the second.
        Activity first = open();
        assertEquals(RegisterActivity.class.getName(), chooseMore(first, R.id.tv_register));
        assertFalse(first.isFinishing());
        Activity second = open();
        assertEquals(LoginActivity.class.getName(), chooseMore(second, R.id.tv_switchAccount));
        assertTrue(second.isFinishing());
    }
}
