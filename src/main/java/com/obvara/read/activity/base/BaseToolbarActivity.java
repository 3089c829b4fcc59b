/*
 * Base activity for screens with a toolbar whose centre title and left and right slots are set
 * from code. initViews installs the toolbar as the support action bar and puts the back icon on
 * the left before handing on to the parent, so subclasses that override initViews get a ready
 * toolbar by calling super. Taps on the left slot call onLeftClick, which finishes the activity
 * unless overridden. Taps on the right call onRightClick, which does nothing by default. Every
 * side-slot setter checks its view for null and, except setRightPicOnly, makes its slot visible
 * before filling it.
 */
package com.obvara.read.activity.base;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obvara.read.R;

/**
 * AppBarLayout + Toolbar 或单独Toolbar的基类
 * <p>
 * 包含可选的AppBarLayout控件、Toolbar控件
 * 及左右两侧Button，左右两侧的点击默认事件
 */
public abstract class BaseToolbarActivity extends BaseCordovaActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Nullable
    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @Bind(R.id.llLeft)
    LinearLayout llLeft;
    @Bind(R.id.llRight)
    LinearLayout llRight;
    @Bind(R.id.left_txt)
    TextView leftTxt;
    @Bind(R.id.right_txt)
    TextView rightTxt;


    @Nullable
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getCenterTitle() {
        return tvTitle;
    }

    @OnClick(R.id.llLeft)
    void bindOnClickBack() {
        onLeftClick();
    }

    @OnClick(R.id.llRight)
    void bindOnClickRight() {
        onRightClick();
    }

    public TextView getRightTxt() {
        return rightTxt;
    }

    public TextView getLeftTxt() {
        return leftTxt;
    }

    @Override
    protected void initViews() {
        // initToolbar runs before super.initViews so the action bar and left icon exist before the
        // parent's view setup.
        initToolbar();
        super.initViews();
    }

    @Override
    protected void afterViews() {
        super.afterViews();
    }

    /**
     * 对于ToolBar 的处理
     */
    protected void initToolbar() {
        // Without a bound toolbar nothing is set up, including the default back icon.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setLeftPic(R.mipmap.ic_back_normal);
        }
    }


    protected boolean displayHomeAsUpEnable() {
        return true;
    }

    /**
     * 左侧按钮的点击事件，默认关闭当前页面，子类可重写为其他操作
     */
    protected void onLeftClick() {
        finish();
    }

    /**
     * 禁用 左侧返回箭头
     */
    public void disableLeft() {
        // INVISIBLE, not GONE, keeps the slot's space in the layout.
        if (llLeft != null && llLeft.getVisibility() != View.INVISIBLE) {
            llLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 启用 左侧返回箭头
     */
    public void enableLeft() {
        if (llLeft != null && llLeft.getVisibility() != View.VISIBLE) {
            llLeft.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterTitle(@StringRes int resId) {
        if (tvTitle != null) {
            tvTitle.setText(getResources().getString(resId));
        }
    }

    public void setCenterTitle(@NonNull String title) {
        // A null or empty title is ignored and the current text stays; the resource overload has
        // no such check.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    public String getTitleTxt() {
        return tvTitle == null ? "" : tvTitle.getText().toString();
    }

    /**
     * 标题文字的 点击事件
     */
    protected void onCenterTitleClick() {

    }

    protected void onRightClick() {

    }

    /**
     * 显示右侧文字或图标
     */
    public void enableRight() {
        if (llRight != null && llRight.getVisibility() != View.VISIBLE) {
            llRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏右侧文字或图标
     */
    public void disableRight() {
        if (llRight != null) {
            // Unlike enableRight, this sets INVISIBLE without first checking the current
            // visibility; the result is the same.
            llRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 右侧文字
     */
    public void setRightTxt(@StringRes int resId) {
        if (rightTxt != null) {
            enableRight();
            rightTxt.setText(getResources().getString(resId));
        }
    }

    /**
     * 右侧文字
     */
    public void setRightTxt(@NonNull String txt) {
        if (rightTxt != null && !TextUtils.isEmpty(txt)) {
            enableRight();
            rightTxt.setText(txt);
        }
    }

    /**
     * 左侧文字
     */
    public void setLeftTxt(@NonNull String txt) {
        if (leftTxt != null && !TextUtils.isEmpty(txt)) {
            enableLeft();
            // Clearing the compound drawables removes the back icon set by setLeftPic, so the slot
            // shows text only.
            leftTxt.setCompoundDrawables(null, null, null, null);    //如果左侧之前有图片，则需要取消掉
            leftTxt.setText(txt);
        }
    }


    /**
     * 左侧显示图标
     */
    public void setLeftPic(@DrawableRes int resId) {
        if (leftTxt != null) {
            enableLeft();
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; otherwise the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            leftTxt.setCompoundDrawables(drawable, null, null, null); //设置左图标
        }
    }

    /**
     * 右侧如果显示图标
     */
    protected void setRightPic(@DrawableRes int resId) {
        if (rightTxt != null) {
            enableRight();
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            rightTxt.setCompoundDrawables(null, null, drawable, null); //设置右图标
        }
    }

    /**
     * 仅为右侧文字配置图标，不改变右侧的可见性
     */
    protected void setRightPicOnly(@DrawableRes int resId) {
        // Changes only the icon; the slot stays hidden if it was hidden, so callers pair this with
        // enableRight when they need it shown.
        if (rightTxt != null) {
            Drawable drawable = ContextCompat.getDrawable(this, resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            rightTxt.setCompoundDrawables(null, null, drawable, null); //设置右图标
        }
    }

}
