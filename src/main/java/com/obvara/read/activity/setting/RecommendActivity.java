/*
 * Shows the recommend screen from activity_recommend, opened from the settings screen through
 * toHere. initViews adds nothing beyond the base, and afterViews recolors the toolbar with the
 * drawer background color and sets the centered title.
 */
package com.obvara.read.activity.setting;

import android.app.Activity;
import android.content.Intent;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.utils.CompatUtils;

public class RecommendActivity extends BaseToolbarActivity {

    private final static String URL = "www.bookapp.example/app/market.do";

    public static void toHere(Activity activity){
        Intent intent = new Intent(activity,RecommendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // super.afterViews runs first, so this color replaces any toolbar color the base setup
        // applied.
        getToolbar().setBackgroundColor(CompatUtils.getColor(this, R.color.bg_drawer_color));
        setCenterTitle(R.string.txt_recommend);
    }
}
