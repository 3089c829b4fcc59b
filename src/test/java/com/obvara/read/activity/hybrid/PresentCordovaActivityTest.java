package com.obvara.read.activity.hybrid;

import android.content.Intent;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.hybrid.Hybrid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.obvara.read.hybrid.HybridTest.open;
import static com.obvara.read.hybrid.HybridTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresentCordovaActivityTest extends AppTestBase {

    /** The page's presentPage action, and the screen built from what it started. */
    private static PresentCordovaActivity present(CommonCordovaActivity from, String page) throws Exception {
        send(from.getCordovaWebView(), Hybrid.PRESENT_PAGE, "{\"title\":\"确认订单\",\"page\":\"" + page + "\"}");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PresentCordovaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PresentCordovaActivity.class, next).setup().get();
    }

    @Test
    public void presentedPageClosesOnClosePresentViewAndTheCartReloads() throws Exception {
        CommonCordovaActivity cart = open("购物车", "/cart.html");
        PresentCordovaActivity confirm = present(cart, "/cart.html?view=confirm");
        assertEquals("确认订单", confirm.getTitleTxt());
        assertEquals("file:///android_asset/www/cart.html?view=confirm",
                shadowOf(confirm.getCordovaWebView()).getLastLoadedUrl());
        send(confirm.getCordovaWebView(), Hybrid.CLOSE_PRESENT_VIEW, "{}");
        assertTrue(confirm.isFinishing());
        assertEquals(1, shadowOf(cart.getCordovaWebView()).getReloadInvocations());
        assertFalse(cart.isFinishing());
    }

    @Test
    public void popViewClosesThePageAndReloadsAConfirmPageOnlyWhenAsked() throws Exception {
        PresentCordovaActivity confirm = present(open("购物车", "/cart.html"), "/cart.html?view=confirm");
        PresentCordovaActivity help = present(open("购物车", "/cart.html"), "/help.html");
        CommonCordovaActivity first = open("地址", "/help.html");
        send(first.getCordovaWebView(), Hybrid.POP_VIEW, "{\"needRefresh\":false}");
        assertTrue(first.isFinishing());
        assertEquals(0, shadowOf(confirm.getCordovaWebView()).getReloadInvocations());
        send(open("地址", "/help.html").getCordovaWebView(), Hybrid.POP_VIEW, "{\"needRefresh\":true}");
        assertEquals(1, shadowOf(confirm.getCordovaWebView()).getReloadInvocations());
        assertEquals(0, shadowOf(help.getCordovaWebView()).getReloadInvocations());
    }

    @Test
    public void alertOnAPresentedPageCallsItBack() throws Exception {
        PresentCordovaActivity confirm = present(open("购物车", "/cart.html"), "/cart.html?view=confirm");
        send(confirm.getCordovaWebView(), "ALERT", "{\"title\":\"提示\",\"message\":\"确认支付？\","
                + "\"confirmTitle\":\"确定\",\"cancelTitle\":\"取消\",\"callback\":\"onConfirm($1)\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals("javascript:onConfirm(1)", shadowOf(confirm.getCordovaWebView()).getLastLoadedUrl());
    }
}
