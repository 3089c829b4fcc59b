/*
 * Shows the about screen from activity_about. initViews sets the title and, when a version name is
 * available, the version label. Tapping the protocol row opens the hybrid page screen on the
 * protocol page. tvVersion and the click are wired by the generated binder, so tvVersion must be
 * bound before initViews touches it.
 */
package com.obvara.read.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.activity.hybrid.CommonCordovaActivity;
import com.obvara.read.hybrid.model.PageModel;
import com.obvara.read.utils.AndroidUtils;

public class AboutActivity extends BaseToolbarActivity {

    @Bind(R.id.tv_version)
    TextView tvVersion;


    public static void toHere(Activity activity){
        Intent intent = new Intent(activity,AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_about;
    }

    @OnClick(R.id.layout_protocol)
    void onClickProtocol(){
        // The localized title and the relative path /protocol.html go into a PageModel, which the
        // hybrid activity then opens.
        PageModel pageModel =PageModel.generatePageModel(getString(R.string.txt_protocol),"/protocol.html");
        CommonCordovaActivity.toHere(getActivity(),pageModel);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_about);
        String versionName = AndroidUtils.getCurrentAppVersionName(getActivity());
        // A null or empty version name leaves the label as laid out; otherwise a name such as
        // 2.1.0 shows as V2.1.0.
        if(!TextUtils.isEmpty(versionName)){
            tvVersion.setText("V"+versionName);
        }
    }
}
