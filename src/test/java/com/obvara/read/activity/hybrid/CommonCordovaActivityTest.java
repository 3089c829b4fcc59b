/*
 * Exercises CommonCordovaActivity, the native screen that wraps a Cordova web view. Pages are
 * opened through HybridTest.open, and their web view receives messages through send. Title buttons
 * set by an UpdateTitle message either run JavaScript in the web view or start a native screen.
 * The pull-to-refresh mode and background colour follow a ViewSetting, a BOOK_ID in the page URL
 * is stored, and app-wide events reload or close every open page.
 */
package com.obvara.read.activity.hybrid;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.activity.auth.AddRelatedStudentActivity;
import com.obvara.read.eventbus.EventHelper;
import com.obvara.read.eventbus.event.PresentViewCloseEvent;
import com.obvara.read.eventbus.event.PublishEvent;
import com.obvara.read.eventbus.event.ReloadEvent;
import com.obvara.read.eventbus.event.SwitchStudentEvent;
import com.obvara.read.hybrid.model.ViewSetting;
import com.obvara.read.manager.UserSpManager;

import org.apache.cordova.custom.MCordovaWebView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.obvara.read.hybrid.HybridTest.open;
import static com.obvara.read.hybrid.HybridTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonCordovaActivityTest extends AppTestBase {

    @Test
    public void updateTitleButtonsRunTheirActions() throws Exception {
        CommonCordovaActivity cart = open("购物车", "/cart.html");
        MCordovaWebView wv = cart.getCordovaWebView();
        // A js action runs by loading a javascript: URL with the action text, so the last loaded
        // URL shows which button ran.
        send(wv, "UpdateTitle", "{\"leftButton\":{\"actionType\":\"js\",\"title\":\"返回\",\"action\":\"onBack()\"},"
                + "\"rightButton\":{\"actionType\":\"js\",\"title\":\"清空\",\"hidden\":false,\"action\":\"clearCart()\"}}");
        assertEquals("清空", cart.getRightTxt().getText().toString());
        assertEquals("返回", cart.getLeftTxt().getText().toString());
        cart.findViewById(R.id.llRight).performClick();
        assertEquals("javascript:clearCart()", shadowOf(wv).getLastLoadedUrl());
        // The right button only runs its script, while the left one also finishes the page.
        assertFalse(cart.isFinishing());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        cart.findViewById(R.id.llLeft).performClick();
        assertEquals("javascript:onBack()", shadowOf(wv).getLastLoadedUrl());
        assertTrue(cart.isFinishing());

        // A native action names a screen to open: addStudent starts AddRelatedStudentActivity, and
        // hidden set to false makes the right button visible.
        CommonCordovaActivity manage = open("管理学生", "/relationComponent.html");
        send(manage.getCordovaWebView(), "UpdateTitle",
                "{\"rightButton\":{\"actionType\":\"native\",\"title\":\"添加\",\"hidden\":false,\"action\":\"addStudent\"}}");
        View right = manage.findViewById(R.id.llRight);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(AddRelatedStudentActivity.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initViewSettingSetsPullModeFromItsScriptsAndTheColour() {
        CommonCordovaActivity page = open("首页", "/home.html");
        String[] settings = {"{\"refreshHeader\":\"a()\",\"refreshFooter\":\"b()\"}", "{\"refreshHeader\":\"a()\"}",
                "{\"refreshFooter\":\"b()\",\"bgColor\":\"0xff0000\"}", "{\"bgColor\":\"0x00ff00\"}"};
        // Expected modes in order: header and footer scripts give BOTH, a header alone gives
        // PULL_FROM_START, and a footer alone gives PULL_FROM_END. The fourth setting, with
        // neither script, still reads PULL_FROM_END.
        Mode[] modes = {Mode.BOTH, Mode.PULL_FROM_START, Mode.PULL_FROM_END, Mode.PULL_FROM_END};
        for (int i = 0; i < settings.length; i++) {
            page.initViewSetting(new Gson().fromJson(settings[i], ViewSetting.class));
            assertEquals(settings[i], modes[i], page.mPtrWebView.getMode());
        }
        // Only the last colour applied is checked: the 0x00ff00 from the fourth setting must equal
        // Color.GREEN.
        assertEquals(Color.GREEN, shadowOf(page.getCordovaWebView()).getBackgroundColor());
    }

    @Test
    public void bookIdOfThePageUrlIsSaved() {
        UserSpManager sp = UserSpManager.getInstance(RuntimeEnvironment.getApplication());
        // A URL with BOOK_ID=42 stores 42. A later empty BOOK_ID and a URL without one both leave
        // 42 stored.
        open("书", "/book.html?BOOK_ID=42");
        assertEquals("42", sp.getBookId());
        open("书", "/book.html?BOOK_ID=");
        open("商城", "/store.html");
        assertEquals("42", sp.getBookId());
    }

    @Test
    public void eventsReloadOrCloseThePage() {
        CommonCordovaActivity book = open("书", "/book.html?BOOK_ID=7");
        CommonCordovaActivity cart = open("购物车", "/cart.html");
        // Of the three events posted, exactly two reload each open page. A SwitchStudentEvent then
        // finishes both pages.
        EventHelper.postEvent(new ReloadEvent());
        EventHelper.postEvent(new PublishEvent());
        EventHelper.postEvent(new PresentViewCloseEvent());
        assertEquals(2, shadowOf(book.getCordovaWebView()).getReloadInvocations());
        assertEquals(2, shadowOf(cart.getCordovaWebView()).getReloadInvocations());
        EventHelper.postEvent(new SwitchStudentEvent("20170102"));
        assertTrue(book.isFinishing());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void keyEventsOnThePageDoNotThrow() {
        MCordovaWebView wv = open("帮助", "/help.html").getCordovaWebView();
        // A back key down and up on the web view must complete without throwing; nothing else is
        // asserted.
        wv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        wv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
