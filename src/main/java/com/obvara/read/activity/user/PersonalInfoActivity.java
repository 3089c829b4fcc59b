/*
 * Shows the name, phone number and sex kept in UserSpManager and opens the matching edit screen
 * from each row. Values are read in onResume rather than once, and the name and phone screens are
 * handed the value currently stored.
 */
package com.obvara.read.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obvara.read.AppContext;
import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity;
import com.obvara.read.manager.UserSpManager;

/**
 * 个人中心：shows the stored name, phone and sex, with rows to the three edit screens.
 */
public class PersonalInfoActivity extends BaseToolbarActivity {

    /**
     * Filled from UserSpManager in onResume; set and cleared by the view binder.
     */
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_sex)
    TextView tvSex;

    public static void toHere(Activity activity) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setCenterTitle(R.string.txt_personal_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a saved edit shows at once.
        UserSpManager sp = UserSpManager.getInstance(AppContext.get());
        tvName.setText(sp.getNickName());
        tvPhone.setText(sp.getPhone());
        // Sex 1 is male, as EditNameActivity stores it.
        tvSex.setText(sp.getSex() == 1 ? R.string.txt_male : R.string.txt_female);
    }

    // The sex row opens the name screen too, where sex is edited.
    @OnClick({R.id.layout_name, R.id.layout_sex})
    void onClickName() {
        EditNameActivity.toHere(getActivity(), UserSpManager.getInstance(AppContext.get()).getNickName());
    }

    @OnClick(R.id.layout_phone)
    void onClickPhone() {
        EditPhoneNumActivity.toHere(getActivity(), UserSpManager.getInstance(AppContext.get()).getPhone());
    }

    @OnClick(R.id.layout_password)
    void onClickPassword() {
        // The password screen is started with no stored value.
        EditPasswordActivity.toHere(getActivity());
    }
}
