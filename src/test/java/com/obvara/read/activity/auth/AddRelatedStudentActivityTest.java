/*
 * Robolectric tests of the screen that links a student number to the signed-in account. It is
 * reached after a login that found no students, or from any screen through toHere. Each test types
 * an id, clicks the link button and waits on the stub server's answer. What follows depends on the
 * isFromLogin flag: from login, the screen starts the main screen and finishes; from a page, it
 * posts events and finishes without starting anything. The Events subscriber records those posts
 * so their order can be checked.
 */
package com.obvara.read.activity.auth;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.eventbus.BaseEvent;
import com.obvara.read.eventbus.event.CloseActivityEvent;
import com.obvara.read.eventbus.event.ReloadEvent;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.manager.UserSpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddRelatedStudentActivityTest extends AppTestBase {

    /** Records what the screen posts on the event bus. */
    public static class Events {
        /**
         * A copy-on-write list, so adds from whichever thread posts and reads from the test thread
         * do not clash.
         */
        final List<BaseEvent> seen = new CopyOnWriteArrayList<>();

        /**
         * Subscribes to the base type, so events of every subclass posted are recorded in the
         * order they arrive.
         */
        @Subscribe
        public void on(BaseEvent event) {
            seen.add(event);
        }
    }

    /** Opened as the program opens it, through toHere from a screen. */
    private static Activity open(boolean isFromLogin) {
        // A bare Activity launches the screen, so the intent under test is exactly the one toHere
        // builds from the flag.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AddRelatedStudentActivity.toHere(from, isFromLogin);
        return Robolectric.buildActivity(AddRelatedStudentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void linkOn(Activity activity, String studentId) {
        ((TextView) activity.findViewById(R.id.et_studentId)).setText(studentId);
        activity.findViewById(R.id.related).performClick();
    }

    private static String startedName(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginWithoutStudentsLinksOneThenOpensMain() throws Exception {
        // The new account has no students, so the login leads to the add screen instead of the
        // main screen.
        String phone = signUp("secret1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phoneNum)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        waitFor("add student screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity add = Robolectric.buildActivity(AddRelatedStudentActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // When opened from login, the back area is hidden.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.llLeft).getVisibility());
        linkOn(add, "20170103");
        waitFor("main", () -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedName(add));
        assertTrue(add.isFinishing());
        UserSpManager sp = UserSpManager.getInstance(add);
        // The linked student 20170103 is stored as the selected student, together with the name
        // the server holds for that id, and the server's account now lists exactly one student.
        assertEquals("20170103", sp.getSelectedStuId());
        assertEquals("张伟", sp.getStuName());
        assertEquals(1, ((List<?>) server.account(phone).get("STUDENTS")).size());
    }

    @Test
    public void fromLoginAFailedStudentListKeepsTheScreenOpen() throws Exception {
        signIn(signUp("secret1"), "secret1");
        Activity add = open(true);
        // The fake answer carries the success state and nothing else, so the screen shows the
        // request-failed toast, stays open and starts nothing.
        try (Fake fake = new Fake("app/parentRelateStu.do", "{\"RESULT_STATE\":\"APP_SUCCEED\"}")) {
            linkOn(add, "20170103");
            String failed = add.getString(R.string.txt_request_failed);
            waitFor("toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(add.isFinishing());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void skipFromLoginOpensMainWhileBackDoesNothing() throws Exception {
        // Nobody is signed in here, because only the skip path is used. A back key down and up
        // does not finish the screen, while skip opens the main screen, finishes, and first posts
        // CloseActivityEvent.
        Activity add = open(true);
        Events events = new Events();
        EventBus.getDefault().register(events);
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(add.isFinishing());
        TextView skip = add.findViewById(R.id.right_txt);
        assertEquals(add.getString(R.string.txt_skip), skip.getText().toString());
        add.findViewById(R.id.llRight).performClick();
        assertEquals(MainActivity.class.getName(), startedName(add));
        assertTrue(add.isFinishing());
        assertTrue(events.seen.get(0) instanceof CloseActivityEvent);
    }

    @Test
    public void linkFromAPagePostsReloadAndSwitchThenCloses() throws Exception {
        String phone = signUp("secret1");
        signIn(phone, "secret1");
        Activity add = open(false);
        // From a page the back area is shown. A link posts exactly two events, reload first and
        // then the switch carrying the new id, and starts no screen.
        assertEquals(View.VISIBLE, add.findViewById(R.id.llLeft).getVisibility());
        Events events = new Events();
        EventBus.getDefault().register(events);
        linkOn(add, "20170101");
        waitFor("screen closes", add::isFinishing);
        assertEquals(2, events.seen.size());
        assertTrue(events.seen.get(0) instanceof ReloadEvent);
        assertEquals("20170101", ((SwitchStudentEvent) events.seen.get(1)).studentId);
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void linkFailuresShowTheirToasts() throws Exception {
        linkOn(open(false), "20170101"); // nobody signed in: no account parameter
        String expected = RuntimeEnvironment.getApplication().getString(R.string.txt_error_arguments);
        waitFor("toast", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        signIn(signUp("secret1"), "secret1");
        Activity add = open(false);
        // The server rejects 99999999, and its own message is shown as a toast while the screen
        // stays open.
        linkOn(add, "99999999");
        waitFor("toast", () -> "学生号出错，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
