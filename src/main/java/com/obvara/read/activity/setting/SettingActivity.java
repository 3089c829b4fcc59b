/*
 * Acts as the settings hub. It inflates activity_setting and sets its title in initViews. Through
 * click methods wired by its generated binder, it opens the recommend screen, a hybrid help page
 * or the about screen. Each screen is started from this activity and none returns a result.
 */
package com.obvara.read.activity.setting;

import android.app.Activity;
import android.content.Intent;

import butterknife.OnClick;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.hybrid.model.PageModel;

public class SettingActivity extends BaseToolbarActivity {

    public static void toHere(Activity activity){
        Intent intent = new Intent(activity,SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick(R.id.layout_recommend)
    void onClickRecommend(){
        RecommendActivity.toHere(getActivity());
    }

    @OnClick(R.id.layout_help)
    void onClickHelp(){
        // Same pattern as the about screen's protocol link: a localized title plus a relative page
        // path, here /help.html.
        PageModel pageModel = PageModel.generatePageModel(getString(R.string.txt_help),"/help.html");
        CommonCordovaActivity.toHere(getActivity(),pageModel);
    }

    @OnClick(R.id.layout_about_us)
    void onClickAboutUs(){
        AboutActivity.toHere(getActivity());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_setting);
    }
}
