/*
 * Robolectric tests of the launcher screen: the package's launch intent must resolve to it. Signed
 * out, it shows register, login and password recovery, each starting its own screen; signed in, it
 * forwards to the main screen and finishes.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthActivityTest extends AppTestBase {

    private Activity launch() {
        // Takes the launch intent from the package manager, so the manifest's launcher entry is
        // checked along with the screen itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvara.read");
        assertEquals(AuthActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, launch).setup().get();
    }

    @Test
    public void signedOutShowsTheThreeEntriesAndEachOpensItsScreen() {
        Activity activity = launch();
        // Parallel arrays: the i-th button must be shown and must start the i-th screen.
        // getNextStartedActivity removes each start, so each pass of the loop sees only its own.
        int[] ids = {R.id.register, R.id.login, R.id.forget_password};
        Class<?>[] screens = {RegisterActivity.class, LoginActivity.class, ForgetPasswordActivity.class};
        for (int i = 0; i < ids.length; i++) {
            View button = activity.findViewById(ids[i]);
            assertTrue(button.isShown());
            button.performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedInGoesStraightToMain() throws Exception {
        // Signing in first stores the session, so the launch skips the three entries.
        String phone = signUp("secret1");
        signIn(phone, "secret1");
        Activity activity = launch();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
