// Stand-in for the Hyphenate EaseUI kit (not served here): the chat screen as a plain support
// Fragment built in code. A title bar names the conversation from the "userId" argument (the group
// id for a group chat) and has a right button wired to getRightClickListener(); below it the
// logged-in user's name (through EaseUI's profile provider) and the message list, empty since the
// stand-in has no chat service to bring messages.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseChatFragment extends Fragment {

    private static final String TAG = "EaseChatFragment";

    /** Argument: CHATTYPE_SINGLE or CHATTYPE_GROUP. */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    /** Argument: the other user's name, or the group id for a group chat. */
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    /** View tags, for finding the parts with findViewWithTag. */
    public static final String TAG_TITLE = "ease_chat_title";
    public static final String TAG_RIGHT_BUTTON = "ease_chat_right_button";
    public static final String TAG_CURRENT_USER = "ease_chat_current_user";
    public static final String TAG_MESSAGE_LIST = "ease_chat_message_list";

    private static final int FALLBACK_TITLE_BAR_COLOR = 0xFF3F51B5;

    protected int chatType = CHATTYPE_SINGLE;
    protected String toChatUsername;

    /**
     * Listener of the title bar's right button; null (the default) hides the button.
     */
    protected View.OnClickListener getRightClickListener() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt(EXTRA_CHAT_TYPE, CHATTYPE_SINGLE);
            toChatUsername = args.getString(EXTRA_USER_ID);
        }
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        root.addView(createTitleBar(context, density), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.round(48 * density)));

        // This line with the logged-in user's name has no counterpart on EaseUI's chat screen.
        TextView currentUser = new TextView(context);
        currentUser.setTag(TAG_CURRENT_USER);
        currentUser.setTextColor(Color.GRAY);
        currentUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = Math.round(8 * density);
        currentUser.setPadding(2 * padding, padding, 2 * padding, padding);
        String currentUserName = getCurrentUserName();
        if (currentUserName == null) {
            currentUser.setVisibility(View.GONE);
        } else {
            currentUser.setText("我：" + currentUserName);
        }
        root.addView(currentUser, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Unlike EaseUI's fragment, there is no input menu to type or send messages, and the title
        // bar has no back button.
        FrameLayout messageArea = new FrameLayout(context);
        ListView messageList = new ListView(context);
        messageList.setTag(TAG_MESSAGE_LIST);
        messageList.setDivider(null);
        messageArea.addView(messageList, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setText("暂无消息");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        messageArea.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing fills the list, so the empty view always shows; EaseUI's fragment loads the
        // conversation's messages into its list.
        messageList.setEmptyView(empty);
        root.addView(messageArea, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private View createTitleBar(Context context, float density) {
        RelativeLayout bar = new RelativeLayout(context);
        bar.setBackgroundColor(resolveTitleBarColor(context));

        TextView title = new TextView(context);
        title.setTag(TAG_TITLE);
        title.setText(getTitleText());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleParams);

        TextView right = new TextView(context);
        right.setTag(TAG_RIGHT_BUTTON);
        right.setText(chatType == CHATTYPE_GROUP ? "群成员" : "详情");
        right.setTextColor(Color.WHITE);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        right.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * density);
        right.setPadding(padding, 0, padding, 0);
        View.OnClickListener rightListener = getRightClickListener();
        if (rightListener == null) {
            right.setVisibility(View.GONE);
        } else {
            right.setOnClickListener(rightListener);
        }
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(right, rightParams);
        return bar;
    }

    /**
     * The conversation's name: the group id or user name given as "userId"; "群聊" or "聊天"
     * when none was given. The stand-in knows no group names.
     */
    private String getTitleText() {
        // This shows the raw id even for a single chat, where EaseUI's fragment shows the nick the
        // profile provider gives for that user.
        if (!TextUtils.isEmpty(toChatUsername)) {
            return toChatUsername;
        }
        return chatType == CHATTYPE_GROUP ? "群聊" : "聊天";
    }

    /**
     * The logged-in user's name as the profile provider gives it (the login name if there is no
     * provider or it has no name), or null when nobody is logged in.
     */
    private String getCurrentUserName() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        if (provider != null) {
            try {
                EaseUser easeUser = provider.getUser(user);
                if (easeUser != null && !TextUtils.isEmpty(easeUser.getUsername())) {
                    return easeUser.getUsername();
                }
            } catch (RuntimeException e) {
                // A provider that fails leaves the login name shown.
                Log.w(TAG, "user profile provider failed for " + user, e);
            }
        }
        return user;
    }

    private static int resolveTitleBarColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(
                android.support.v7.appcompat.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return FALLBACK_TITLE_BAR_COLOR;
    }
}
