/*
 * Follows a shopping flow across hybrid screens. The cart page asks for alerts and a toast, then
 * presents a confirm page in a PresentCordovaActivity. The confirm page opens an address page and
 * is reloaded when that page pops with needRefresh. It then pays through BCPay and closes, which
 * reloads the cart. Pages reach native code through pageSends or send with a message name and
 * JSON. The tests read back the JavaScript the native side loads, the dialogs and toasts it shows,
 * and the reload count of each web view.
 */
package com.obvara.read.activity.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.hybrid.Hybrid;
import com.obvara.read.hybrid.model.PageModel;

import org.apache.cordova.custom.MCordovaWebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obvara.read.activity.MainActivityTest.text;
import static com.obvara.read.hybrid.HybridTest.lastUrl;
import static com.obvara.read.hybrid.HybridTest.open;
import static com.obvara.read.hybrid.HybridTest.pageSends;
import static com.obvara.read.hybrid.HybridTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PresentCordovaActivityTest extends AppTestBase {

    /**
     * An ALI_APP payment message with its bill details and a callback whose $1 becomes the result
     * code: 1 for the unpaid answer and 0 for the paid one below.
     */
    private static final String PAY = "{\"type\":\"pay\",\"paymentType\":\"ALI_APP\",\"paymentInfo\":"
            + "{\"payMoney\":1,\"paytype\":\"ALI_APP\",\"title\":\"阅读购物车订单\",\"billNo\":\"CART1\"},"
            + "\"callback\":\"onPay($1)\"}";

    /** The cart's 去结算 (presentPage), and the screen built from what it started. */
    private static PresentCordovaActivity present(CommonCordovaActivity cart) throws Exception {
        pageSends(cart.getCordovaWebView(), "cart.html", Hybrid.PRESENT_PAGE, "{\"title\":\"确认订单\",\"page\":\"/confirm.html\"}");
        return next(cart, PresentCordovaActivity.class);
    }

    /**
     * Reads the next started intent, checks that it targets the expected class, and builds that
     * activity from it so the page it carries is loaded.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Counts reloads on the page's web view shadow; the tests compare it after pop and close
     * messages.
     */
    private static int reloads(CordovaActivity page) {
        return shadowOf(page.getCordovaWebView()).getReloadInvocations();
    }

    @Test
    public void cartDeletesAfterAskingThenPaysOnAPresentedConfirmPageWithTheSavedAddress() throws Exception {
        CommonCordovaActivity cart = open("购物车", "/cart.html");
        MCordovaWebView cartView = cart.getCordovaWebView();
        String delete = "{\"title\":\"提示\",\"message\":\"确定删除这本书吗？\",\"confirmTitle\":\"删除\","
                + "\"cancelTitle\":\"取消\",\"callback\":\"onDelete($1)\"}";
        // The alert is sent twice. The negative button calls back with 0 and the positive with 1,
        // as the javascript:onDelete(i) check shows, and each click closes the dialog.
        int[] buttons = {R.id.tv_negative, R.id.tv_positive};
        for (int i = 0; i < buttons.length; i++) {
            pageSends(cartView, "cart.html", "ALERT", delete);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("确定删除这本书吗？", text(dialog, R.id.tv_content));
            dialog.findViewById(buttons[i]).performClick();
            assertEquals("javascript:onDelete(" + i + ")", lastUrl(cartView));
            assertFalse(dialog.isShowing());
        }
        // A message whose messageType is Toast is shown as a toast with the message text.
        pageSends(cartView, "cart.html", "message", "{\"message\":\"已删除\",\"messageType\":\"Toast\"}");
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());

        PresentCordovaActivity confirm = present(cart);
        final MCordovaWebView confirmView = confirm.getCordovaWebView();
        assertEquals("确认订单", confirm.getTitleTxt());
        assertEquals("file:///android_asset/www/confirm.html", lastUrl(confirmView));
        pageSends(confirmView, "confirm.html", Hybrid.LOAD_PAGE, "{\"title\":\"收货地址\",\"page\":\"/address.html\"}");
        CommonCordovaActivity address = next(confirm, CommonCordovaActivity.class);
        assertEquals("收货地址", address.getTitleTxt());
        assertEquals("file:///android_asset/www/address.html", lastUrl(address.getCordovaWebView()));
        assertTrue(address.getCordovaWebView().getSettings().getDomStorageEnabled());
        // Popping the address page with needRefresh true finishes it and reloads the confirm page
        // once.
        pageSends(address.getCordovaWebView(), "address.html", Hybrid.POP_VIEW, "{\"needRefresh\":true}");
        assertTrue(address.isFinishing());
        assertEquals(1, reloads(confirm));

        // With no result set on BCPay the payment fails. The callback gets 1, the toast starts
        // with the failure prefix, the latest dialog is not showing and the confirm page stays
        // open.
        pageSends(confirmView, "confirm.html", Hybrid.PAY, PAY);
        waitFor("the unpaid answer", () -> "javascript:onPay(1)".equals(lastUrl(confirmView))
                && ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败, 原因: "));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(confirm.isFinishing());

        // setNextResultForTest makes the next payment succeed, so the callback gets 0 and the
        // success toast shows.
        BCPay.setNextResultForTest(new BCPayResult(BCPayResult.RESULT_SUCCESS, 0, "OK", "", "bill-1"));
        pageSends(confirmView, "confirm.html", Hybrid.PAY, PAY);
        waitFor("the paid answer", () -> "javascript:onPay(0)".equals(lastUrl(confirmView)));
        waitFor("the paid toast", () -> "用户支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Closing the presented view finishes the confirm page and reloads the cart once, and the
        // cart stays open.
        pageSends(confirmView, "confirm.html", Hybrid.CLOSE_PRESENT_VIEW, "{}");
        assertTrue(confirm.isFinishing());
        assertEquals(1, reloads(cart));
        assertFalse(cart.isFinishing());
    }

    @Test
    public void popViewClosesThePageAndReloadsAConfirmPageOnlyWhenAsked() throws Exception {
        PresentCordovaActivity confirm = present(open("购物车", "/cart.html"));
        // A second presented page, help, is opened from confirm, so the test can show that a
        // refreshing pop reloads confirm but not this other presented page.
        PresentCordovaActivity.toHere(confirm, PageModel.generatePageModel("帮助", "/help.html"));
        PresentCordovaActivity help = next(confirm, PresentCordovaActivity.class);
        CommonCordovaActivity first = open("地址", "/address.html");
        // needRefresh false finishes the page without reloading confirm.
        send(first.getCordovaWebView(), Hybrid.POP_VIEW, "{\"needRefresh\":false}");
        assertTrue(first.isFinishing());
        assertEquals(0, reloads(confirm));
        send(open("地址", "/address.html").getCordovaWebView(), Hybrid.POP_VIEW, "{\"needRefresh\":true}");
        assertEquals(1, reloads(confirm));
        assertEquals(0, reloads(help));
    }

    @Test
    public void alertOnAPresentedPageCallsItBack() throws Exception {
        PresentCordovaActivity confirm = present(open("购物车", "/cart.html"));
        send(confirm.getCordovaWebView(), "ALERT", "{\"title\":\"提示\",\"message\":\"确认支付？\","
                + "\"confirmTitle\":\"确定\",\"cancelTitle\":\"取消\",\"callback\":\"onConfirm($1)\"}");
        // The positive button calls back with 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals("javascript:onConfirm(1)", shadowOf(confirm.getCordovaWebView()).getLastLoadedUrl());
    }
}
