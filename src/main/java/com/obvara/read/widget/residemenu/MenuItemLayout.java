/*
 * Builds one row of a side menu in code: a fixed 24 dp icon followed by a title that takes the
 * remaining width. initViews creates both children once from the constructor, and setMenuItemData
 * fills them from a MenuItem's resource ids, so the same row can be rebound to another item. All
 * sizes go through dp with this view's display metrics.
 */
package com.obvara.read.widget.residemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvara.read.model.MenuItem;

/**
 * 侧滑菜单的一行：左边图标，右边标题（代码构建，无布局文件）
 */
public class MenuItemLayout extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvTitle;

    public MenuItemLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Clickable so the row gets press feedback and receives clicks.
        setClickable(true);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));
        // 点击反馈用主题的 selectableItemBackground
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        int background = a.getResourceId(0, 0);
        // A TypedArray comes from a shared pool and must be recycled after reading.
        a.recycle();
        if (background != 0) {
            setBackgroundResource(background);
        }

        ivIcon = new ImageView(context);
        // CENTER_INSIDE only scales larger icons down into the 24 dp box; smaller ones keep their
        // size.
        ivIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(ivIcon, new LayoutParams(dp(24), dp(24)));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setSingleLine();
        // Width 0 with weight 1 makes the title fill whatever the icon and margin leave.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = dp(16);
        addView(tvTitle, titleParams);
    }

    /**
     * 显示菜单项的图标和标题；资源 id 为 0 时不显示对应部分
     */
    public void setMenuItemData(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        if (menuItem.drawableResId != 0) {
            ivIcon.setImageResource(menuItem.drawableResId);
            ivIcon.setVisibility(VISIBLE);
        } else {
            // GONE also removes the icon's space, so the title moves left while keeping its 16 dp
            // margin.
            ivIcon.setVisibility(GONE);
        }
        if (menuItem.titleResId != 0) {
            tvTitle.setText(menuItem.titleResId);
        } else {
            // Clearing matters when the row is reused for another item.
            tvTitle.setText("");
        }
    }

    /**
     * The cast truncates; e.g. 5 dp at density 1.5 is 7.5 and becomes 7.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
