/*
 * Chat screen built on the EaseUI chat fragment, whose right-hand title button opens the hybrid
 * page /parentList.html, titled "群成员", in CommonCordovaActivity.
 */
package com.obvara.read.fragment;

import android.view.View;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.hybrid.model.PageModel;

public class ChatFragment extends EaseChatFragment {

    @Override
    protected View.OnClickListener getRightClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read at click time, so the fragment must still be attached when
                // the button is pressed.
                CommonCordovaActivity.toHere(getActivity(), PageModel.generatePageModel("群成员", "/parentList.html"));
            }
        };
    }
}
