/*
 * Robolectric tests of the login screen. The button enables only for an eleven-digit phone and a
 * non-empty password. A good login stores the account and the first linked student and opens the
 * main screen, closing both the login screen and the auth screen that started it. Failures show a
 * toast for a wrong password and for a server that cannot be reached.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.api.Api;
import com.obvara.read.manager.UserSpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * Returns the activity it was given, so a test can build, type and wait in one expression.
     */
    private static Activity typeAndLogin(Activity login, String phone, String password) {
        ((TextView) login.findViewById(R.id.et_phoneNum)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static Activity newLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void waitToast(Activity activity, int text) throws Exception {
        String expected = activity.getString(text);
        waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithStudentsStoresTheFirstOneAndOpensMain() throws Exception {
        String phone = signUp("secret1");
        // The student is linked before login, so the login answer includes it; starting from the
        // auth screen lets the test see that screen finish too.
        link(phone, "20170102");
        Activity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        auth.findViewById(R.id.login).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup().get();
        typeAndLogin(login, phone, "secret1");
        waitFor("login and auth close", () -> login.isFinishing() && auth.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserSpManager sp = UserSpManager.getInstance(login);
        assertEquals(phone, sp.getLoginAccount());
        assertEquals("20170102", sp.getSelectedStuId());
        assertEquals("王芳", sp.getStuName());
    }

    @Test
    public void loginIsEnabledOnlyForElevenDigitPhoneAndPassword() {
        Activity login = newLogin();
        View button = login.findViewById(R.id.login);
        assertFalse(button.isEnabled());
        TextView phone = login.findViewById(R.id.et_phoneNum);
        TextView password = login.findViewById(R.id.et_password);
        // 1380000000 has ten digits and keeps the button disabled even with a password; the
        // eleventh digit enables it, and clearing the password disables it again.
        phone.setText("1380000000");
        password.setText("a");
        assertFalse(button.isEnabled());
        phone.setText("13800000000");
        assertTrue(button.isEnabled());
        password.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void loginFailuresShowTheirToasts() throws Exception {
        String phone = signUp("secret1");
        Activity login = typeAndLogin(newLogin(), phone, "wrong");
        waitToast(login, R.string.txt_login_failed);
        assertFalse(login.isFinishing());

        int closedPort;
        // Port 0 binds a free loopback port; closing the socket leaves nothing listening there, so
        // the login's connection is refused and the network toast appears.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(Api.KEY_API_URL, "http://127.0.0.1:" + closedPort + "/");
        try {
            waitToast(typeAndLogin(newLogin(), phone, "secret1"), R.string.tips_network_unavailable);
        } finally {
            // Restores the stub server's address even if the wait fails, so later requests in this
            // JVM reach it again.
            System.setProperty(Api.KEY_API_URL, server.baseUrl());
        }
    }
}
