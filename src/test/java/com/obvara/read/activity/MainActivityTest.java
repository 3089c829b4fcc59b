/*
 * Robolectric tests of MainActivity, with static helpers that other test classes reuse. signedIn
 * creates and signs in an account, launch goes through AuthActivity to MainActivity and waits for
 * the update dialog, and settle drives the drawer's slide. The tests cover switching tabs and
 * titles, the cart button, closing the drawer and the double-back exit, normal and forced update
 * dialogs, switching to a newly linked student, and recreating the activity.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.auth.AuthActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.api.Api;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.fragment.HomeFragment;
import com.obvara.read.fragment.base.BaseCordovaFragment;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.manager.UserSpManager;
import com.obvara.read.stubserver.ReaderServer;
import com.obvara.read.utils.DoubleClickExitHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /** A signed-in account linked to the given students. */
    public static String signedIn(String... studentIds) throws Exception {
        // Every account gets the same password, so signIn below can repeat it.
        String phone = signUp("secret1");
        for (String id : studentIds) {
            link(phone, id);
        }
        signIn(phone, "secret1");
        return phone;
    }

    /**
     * Launches the app signed in (the launcher's AuthActivity goes on to Main) and waits for the
     * update offer every start brings (the app is 1.0.0, the server's latest 1.1.0).
     */
    public static MainActivity start() throws Exception {
        return launch().get();
    }

    static ActivityController<MainActivity> launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obvara.read");
        // AuthActivity, given the launcher intent, is expected to start MainActivity because an
        // account is already stored. Its started intent is then used to build Main.
        Activity auth = Robolectric.buildActivity(AuthActivity.class, launch).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(auth).getNextStartedActivity()).setup();
        // Tests read the offer through getLatestDialog, so the dialog must already be showing when
        // this returns.
        waitFor("update offer", () -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    /** Robolectric draws no frames, so the drawer's slide is run the way drawing runs it. */
    public static void settle(Activity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Fifty steps of 20 ms advance about one second of looper time. Each step is followed by
        // computeScroll, so the drawer's scroller moves as it would on a drawn frame.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void assertPage(Intent started, String title, String page) {
        assertEquals(CommonCordovaActivity.class.getName(), started.getComponent().getClassName());
        PageModel model = (PageModel) started.getSerializableExtra(PageModel.TAG);
        assertEquals(title, model.title);
        assertEquals(page, model.page);
    }

    private static BaseCordovaFragment shownTab(MainActivity main) {
        BaseCordovaFragment shown = null;
        // Exactly one visible cordova fragment is expected; a second one fails the assertion
        // instead of being picked silently. The result is null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseCordovaFragment && !f.isHidden()) {
                assertNull("one tab shown", shown);
                shown = (BaseCordovaFragment) f;
            }
        }
        return shown;
    }

    private static String page(BaseCordovaFragment tab) {
        return shadowOf(tab.getCordovaWebView()).getLastLoadedUrl();
    }

    private static long lastScheduled() {
        // Time of the latest task posted to the main looper. Comparing it with uptimeMillis shows
        // whether anything is pending and when it is due.
        return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis();
    }

    private static void back(Activity activity) {
        // Sends a full key press, down then up, then idles the looper so the work it posts runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabShowsItsPageTitleAndSelection() throws Exception {
        signedIn("20170101");
        MainActivity main = start();
        BaseCordovaFragment home = shownTab(main);
        // The last entry returns to home, so the final assertSame can check that the first home
        // fragment was reused rather than recreated.
        int[] tabs = {R.id.tab_home, R.id.tab_mine, R.id.tab_store, R.id.tab_my_class, R.id.tab_home};
        String[] pages = {"/home.html", "/family.html", "/store.html", "/myclass.html", "/home.html"};
        String[] titles = {"首页", "我的", "商城", "我的班级", "首页"};
        for (int i = 0; i < tabs.length; i++) {
            if (i > 0) {
                main.findViewById(tabs[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("file:///android_asset/www" + pages[i], page(shownTab(main)));
            assertEquals(titles[i], text(main, R.id.tvTitle));
            for (int tab : tabs) {
                // Only the current tab's button is selected. Home appearing twice is harmless
                // because both entries hold the same id.
                assertEquals(tab == tabs[i], main.findViewById(tab).isSelected());
            }
        }
        assertSame(home, shownTab(main));
    }

    @Test
    public void rightButtonOpensTheCart() throws Exception {
        signedIn();
        MainActivity main = start();
        main.findViewById(R.id.llRight).performClick();
        assertPage(shadowOf(main).getNextStartedActivity(), "购物车", "/cart.html");
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        // The last prompt was 2.5 s ago, too long ago: no press below can exit but the last.
        setStatic(DoubleClickExitHelper.class, "lastClickTime", System.currentTimeMillis() - 2500);
        signedIn();
        MainActivity main = start();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The left header button opens the drawer, and settle lets the slide finish before the
        // check.
        main.findViewById(R.id.llLeft).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        back(main);
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Closing the drawer uses up the first back press, so no exit prompt has been shown yet.
        assertNull(ShadowToast.getLatestToast());
        back(main);
        assertEquals("再按一次退出阅读", ShadowToast.getTextOfLatestToast());
        // The prompt itself schedules no future task; only the next press does.
        assertTrue(lastScheduled() <= SystemClock.uptimeMillis());
        back(main);
        // The third press shows no new toast and cancels the prompt instead.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        // The exit (finish, then System.exit(0)) is due in 150 ms. Running it would end the test
        // JVM, so the clock is not moved on; Robolectric drops the pending task after the test.
        assertEquals(SystemClock.uptimeMillis() + 150, lastScheduled());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateOfferOpensTheDownloadInABrowserChooser() throws Exception {
        signedIn();
        MainActivity main = start();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(offer, R.id.tv_title));
        assertEquals("1. 书目页可以发消息\n2. 修正若干问题", text(offer, R.id.tv_content));
        assertEquals("取消", text(offer, R.id.tv_negative));
        assertTrue(offer.findViewById(R.id.tv_negative).isShown());
        // Tapping update dismisses the normal dialog and starts a chooser that wraps a VIEW intent
        // for the APK.
        offer.findViewById(R.id.tv_positive).performClick();
        assertFalse(offer.isShowing());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download path from the server's data is resolved against the server's base URL.
        assertEquals(server.baseUrl() + "download/reader-1.1.0.apk", view.getDataString());
    }

    @Test
    public void forcedUpdateOfferHasNoWayOutButUpdating() throws Exception {
        signedIn();
        File data = File.createTempFile("reader-forced", ".json");
        // Data for a second ReaderServer whose latest version is marked as forced. The student
        // list is empty because only the dialog is checked here.
        String latest = "{'students': [], 'version': {'version': '2.0.0', 'forceUpdate': 'yes',"
                + " 'whatnews': '必须更新', 'url': '/download/reader-2.0.0.apk'}}";
        Files.write(data.toPath(), latest.getBytes(StandardCharsets.UTF_8));
        // The property is cleared right after this server starts, so it affects only this server.
        System.setProperty(ReaderServer.DATA_PROPERTY, data.getPath());
        ReaderServer forced = ReaderServer.start(0);
        System.clearProperty(ReaderServer.DATA_PROPERTY);
        // The app talks to the forced server for this test only. The finally block restores the
        // shared URL, stops this server and deletes the file even if an assertion fails.
        System.setProperty(Api.KEY_API_URL, forced.baseUrl());
        try {
            MainActivity main = start();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("必须更新", text(offer, R.id.tv_content));
            assertFalse(offer.findViewById(R.id.tv_negative).isShown());
            // Neither back nor the update button closes the forced dialog, but the button still
            // starts the download chooser.
            offer.onBackPressed();
            assertTrue(offer.isShowing());
            offer.findViewById(R.id.tv_positive).performClick();
            assertTrue(offer.isShowing());
            Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(forced.baseUrl() + "download/reader-2.0.0.apk", view.getDataString());
        } finally {
            System.setProperty(Api.KEY_API_URL, server.baseUrl());
            forced.stop();
            data.delete();
        }
    }

    @Test
    public void studentLinkedFromAPageIsShownAndTheTabsStartAgain() throws Exception {
        // The account starts with no students; one is linked partway through the test.
        String phone = signedIn();
        MainActivity main = start();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // As AddRelatedStudentActivity does after the page's "add student" linked one.
        link(phone, "20170103");
        // The event carries the new student's id. The name shown and the stored group id are
        // expected to follow the server's data for that student.
        EventBus.getDefault().post(new SwitchStudentEvent("20170103"));
        waitFor("student shown", () -> "张伟".equals(text(main, R.id.tv_name)));
        assertEquals("group-20170103", UserSpManager.getInstance(main).getGroupId());
        // Advances the clock 150 ms so that the delayed work after the switch runs. After that,
        // home must be selected again and a new home fragment shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertEquals("首页", text(main, R.id.tvTitle));
        assertNotSame(home, shownTab(main));
        assertEquals("file:///android_asset/www/home.html", page(shownTab(main)));
    }

    @Test
    public void turningTheScreenTwiceLeavesOneFreshHomeTab() throws Exception {
        signedIn("20170101");
        ActivityController<MainActivity> main = launch();
        main.get().findViewById(R.id.tab_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int turn = 0; turn < 2; turn++) {
            // Recreating twice after choosing the store tab must land on home, with exactly one
            // visible tab fragment, which shownTab asserts.
            main.recreate(); // as a screen rotation does
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file:///android_asset/www/home.html", page(shownTab(main.get())));
        assertEquals("首页", text(main.get(), R.id.tvTitle));
        assertTrue(main.get().findViewById(R.id.tab_home).isSelected());
    }
}
