/*
 * Robolectric tests of how the main screen opens chat. In the first test, the my-class page's
 * "toChat" message signs in to EMClient and starts ChatActivity, whose title, current-user label
 * and right button are found and checked by view tag. The second test covers a failed chat
 * sign-in, and then a ToChatEvent that arrives after an earlier sign-in.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.obvara.read.AppTestBase;
import com.obvara.read.R;
import com.obvara.read.eventbus.event.ToChatEvent;
import com.obvara.read.fragment.MyClassFragment;
import com.obvara.read.hybrid.HybridTest;
import com.obvara.read.manager.UserSpManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends AppTestBase {

    /**
     * Searches the whole decor by tag, because the chat fragment's views are located by tags
     * rather than ids.
     */
    private static String text(Activity activity, String tag) {
        return ((TextView) activity.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }

    /**
     * True once the profile provider resolves the user. The first test uses this to know that the
     * class's parents have been loaded.
     */
    private static boolean knows(String user) {
        return EaseUI.getInstance().getUserProfileProvider().getUser(user) != null;
    }

    @Test
    public void chatFromAPageLogsInAndOpensTheGroupWithMyParentName() throws Exception {
        String phone = signUp("secret1");
        link(phone, "20170101");
        // The parent name is set on the server before signing in, so the later sign-in and chat
        // label can pick it up.
        post("app/appModifyParentInfo.do", "LOGIN_ACCOUNT", phone, "PAR_NAME", "林妈妈", "SEX", "0");
        signIn(phone, "secret1");
        MainActivity main = MainActivityTest.start();
        // A name that was never registered must stay unknown, so the wait below proves that
        // loading happened rather than a provider answering for anyone.
        assertFalse(knows("not-a-parent"));
        waitFor("parents of the class", () -> knows(phone));
        main.findViewById(R.id.tab_my_class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyClassFragment myClass = (MyClassFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MyClassFragment.class.getName());
        // Sends the same bridge message the page's button would send.
        HybridTest.send(myClass.getCordovaWebView(), "toChat", "{}"); // myclass.html's button
        waitFor("chat opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The chat sign-in uses the account's phone as the user name.
        assertEquals(phone, EMClient.getInstance().getCurrentUser());
        Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        assertEquals("group-20170101", text(chat, EaseChatFragment.TAG_TITLE));
        assertEquals("我：林妈妈", text(chat, EaseChatFragment.TAG_CURRENT_USER));
        chat.getWindow().getDecorView().findViewWithTag(EaseChatFragment.TAG_RIGHT_BUTTON).performClick();
        MainActivityTest.assertPage(shadowOf(chat).getNextStartedActivity(), "群成员", "/parentList.html");
    }

    @Test
    public void failedChatLoginToastsAndAnEarlierLoginOpensChatAtOnce() throws Exception {
        MainActivityTest.signedIn("20170101");
        MainActivity main = MainActivityTest.start();
        // With an empty stored chat password the chat sign-in is expected to fail, which should
        // show the failure toast and start no activity.
        UserSpManager.getInstance(main).saveIMLoginPwd("");
        EventBus.getDefault().post(new ToChatEvent());
        waitFor("failure toast", () -> "初始化聊天功能失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // Signs in directly with callbacks that ignore the outcome. The wait below polls
        // isLoggedInBefore instead of relying on them.
        EMClient.getInstance().login("someone", "pwd", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        waitFor("chat login", () -> EMClient.getInstance().isLoggedInBefore());
        // With a sign-in already recorded, the event starts ChatActivity at once, so no wait is
        // needed before the check.
        EventBus.getDefault().post(new ToChatEvent());
        assertEquals(ChatActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
