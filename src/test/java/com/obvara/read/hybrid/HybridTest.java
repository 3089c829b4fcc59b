/*
 * Tests the Hybrid bridge that lets a page script call native code. send plays the part of
 * cordova.js: it gets the bridge secret through the prompt handshake, calls the exposed
 * _cordovaNative exec for service Hybrid with callback id Hybrid1, then idles the main looper so
 * posted UI work finishes. open starts CommonCordovaActivity from a SettingActivity host; pullDown
 * feeds touches straight to the pull-to-refresh view. The tests cover ViewSetting with pullReFresh
 * on a page screen and on the home tab, message as a progress dialog or toast, refusal of unknown
 * or miscased actions, and the URL helpers.
 */
package com.obvara.read.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.MainActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.activity.setting.SettingActivity;
import com.obvara.read.fragment.HomeFragment;
import com.obvara.read.hybrid.model.PageModel;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.custom.MCordovaWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HybridTest extends AppTestBase {

    /** A page's cordova.exec(null, null, "Hybrid", action, [0, payload]) as cordova.js sends it; returns the bridge's answer. */
    public static String send(MCordovaWebView wv, String action, String payload) throws Exception {
        // The handshake prompt returns the bridge secret as text. exec must be given that number
        // back.
        String secret = wv.getBridge().promptOnJsPrompt("file:///android_asset/www/cart.html", "", "gap_init:3");
        ExposedJsApi api = (ExposedJsApi) shadowOf(wv).getJavascriptInterface("_cordovaNative");
        // The arguments are a JSON array whose second element is the payload. The returned string
        // carries the status and the callback id, which the tests match.
        String answer = api.exec(Integer.parseInt(secret), "Hybrid", action, "Hybrid1", "[0," + payload + "]");
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * As send, once the shipped page is seen to call hybrid(action, {...}) with each key of the
     * payload (Robolectric runs no page script).
     */
    public static String pageSends(MCordovaWebView wv, String page, String action, String payload) throws Exception {
        // With the \A delimiter, Scanner returns the whole asset as a single token.
        String html = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("www/" + page), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page + " sends " + action, html.contains("hybrid(\"" + action + "\""));
        // Every "key": in the payload must appear as key: in the page source. For example, the
        // ViewSetting payload needs type:, bgColor: and refreshHeader: in the HTML.
        Matcher keys = Pattern.compile("\"(\\w+)\":").matcher(payload);
        while (keys.find()) {
            assertTrue(page + " gives " + keys.group(1), html.contains(keys.group(1) + ":"));
        }
        return send(wv, action, payload);
    }

    /** A page screen opened as the program opens one: CommonCordovaActivity.toHere with a PageModel. */
    public static CommonCordovaActivity open(String title, String page) {
        // The host only has to be a set-up Activity that CommonCordovaActivity.toHere can start
        // from.
        Activity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CommonCordovaActivity.toHere(host, PageModel.generatePageModel(title, page));
        return Robolectric.buildActivity(CommonCordovaActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    public static String lastUrl(MCordovaWebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }

    /**
     * A finger dragged down and released, as the pull view sees it when the page has taken the
     * first touch (Robolectric's web view takes none).
     */
    private static void pullDown(PullToRefreshBase<?> ptr) {
        // All four events share one down time, so the view sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        // Pairs of action and y: down at 10, a move to 40, a move to 900, and release at 900. That
        // is an 890 px downward drag at x 100.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40},
                {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], 100, step[1], 0);
            // Down and moves go through onInterceptTouchEvent first, so the view can claim the
            // drag as a parent would. The release only needs onTouchEvent.
            if (step[0] != MotionEvent.ACTION_UP) {
                ptr.onInterceptTouchEvent(event);
            }
            ptr.onTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void viewSettingPullAndPullReFresh(MCordovaWebView wv, PullToRefreshBase<?> ptr) throws Exception {
        send(wv, "ViewSetting", "{\"type\":\"ViewSetting\",\"bgColor\":\"0x336699\",\"refreshHeader\":\"refreshHome()\"}");
        // The bgColor text 0x336699 ends up as the web view's background #336699.
        assertEquals(Color.parseColor("#336699"), shadowOf(wv).getBackgroundColor());
        // Giving a refreshHeader turns on pulling from the start.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());
        pullDown(ptr);
        // Releasing the pull loads the refreshHeader script as a javascript: URL. The view stays
        // refreshing until the page sends pullReFresh.
        assertEquals("javascript:refreshHome()", lastUrl(wv));
        assertTrue(ptr.isRefreshing());
        send(wv, "pullReFresh", "{}");
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void viewSettingAndPullReFreshOnAPageScreen() throws Exception {
        CommonCordovaActivity activity = open("首页", "/home.html");
        viewSettingPullAndPullReFresh(activity.getCordovaWebView(),
                (PullToRefreshBase<?>) activity.findViewById(R.id.ptrWebview));
    }

    @Test
    public void viewSettingPullReFreshAndMessageReachTheHomeTab() throws Exception {
        String phone = signUp("secret1");
        link(phone, "20170101");
        signIn(phone, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        MCordovaWebView wv = home.getCordovaWebView();
        viewSettingPullAndPullReFresh(wv, (PullToRefreshBase<?>) home.getView().findViewById(R.id.ptrWebview));
        send(wv, "message", "{\"message\":\"已刷新\",\"messageType\":\"Toast\"}");
        assertEquals("已刷新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageShowsProgressOrAToastThatClosesIt() throws Exception {
        MCordovaWebView wv = open("首页", "/home.html").getCordovaWebView();
        send(wv, "message", "{\"message\":\"加载中\",\"messageType\":\"Progressing\"}");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("加载中", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
        // An empty Toast message shows no toast and leaves the progress dialog open. Only the
        // non-empty one below closes it and shows its text.
        send(wv, "message", "{\"message\":\"\",\"messageType\":\"Toast\"}");
        assertTrue(progress.isShowing());
        assertNull(ShadowToast.getLatestToast());
        send(wv, "message", "{\"message\":\"已保存\",\"messageType\":\"Toast\"}");
        assertFalse(progress.isShowing());
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownOrMiscasedActionsAreRefusedAndTheChainDropsThem() throws Exception {
        CommonCordovaActivity activity = open("首页", "/home.html");
        MCordovaWebView wv = activity.getCordovaWebView();
        // A known action's answer contains S01 with the callback id. Actions are matched by exact
        // case, so Message and viewSetting get F07 with Invalid action, just as share does.
        assertTrue(send(wv, "message", "{\"message\":\"好\",\"messageType\":\"Toast\"}").contains(" S01 Hybrid1 "));
        // Cleared so the null check at the end sees only what the direct chain calls below
        // produce.
        ShadowToast.reset();
        for (String action : new String[]{"Message", "viewSetting", "share"}) {
            assertTrue(action, send(wv, action, "{\"message\":\"好\",\"messageType\":\"Toast\"}")
                    .contains(" F07 Hybrid1 sInvalid action"));
        }
        // The activity's chain is called directly, bypassing the bridge. With a miscased or
        // unknown action, no handler shows a toast or a dialog.
        activity.chainResponsibilityTransmit("Message", "[0,{\"message\":\"好\",\"messageType\":\"Toast\"}]");
        activity.chainResponsibilityTransmit("share", "[0,{}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void isPageContainAndHybridUtils() {
        // A null URL gives false instead of throwing.
        assertFalse(Hybrid.isPageContain(null, "cart"));
        assertTrue(Hybrid.isPageContain("file:///android_asset/www/cart.html", "cart"));
        assertFalse(Hybrid.isPageContain("file:///android_asset/www/home.html", "cart"));
        // A path with a leading slash is joined onto the www assets folder, and its query string
        // is kept.
        assertEquals("file:///android_asset/www/store.html?BOOK_ID=42",
                HybridUtils.getFilePathFromAssets("/store.html?BOOK_ID=42"));
        assertEquals("javascript:onPay(1)", HybridUtils.getJsString("onPay(1)"));
    }
}
