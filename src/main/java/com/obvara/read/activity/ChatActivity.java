/*
 * Screen that hosts a ChatFragment in the shared single-fragment layout and opens the chat for the
 * group id stored in UserSpManager.
 */
package com.obvara.read.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseActivity;
import com.obvara.read.fragment.ChatFragment;
import com.obvara.read.manager.UserSpManager;

public class ChatActivity extends BaseActivity {

    /**
     * Starts this screen with no extras, because everything the chat needs is read from
     * UserSpManager.
     */
    public static void toHere(Activity mActivity) {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The fragment is built in afterViews so that R.id.container exists in the inflated layout
        // when the fragment is added. Its only arguments are chatType 2 and the stored group id,
        // passed under the key userId.
        EaseChatFragment chatFragment = new ChatFragment();
        //传入参数
        Bundle args = new Bundle();
        args.putInt("chatType", 2);
        args.putString("userId", UserSpManager.getInstance(AppContext.get()).getGroupId());
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }
}
