/*
 * Adds page states on top of BaseManagerFragment. initViews builds a PageForViewHelper over the
 * content, failure, loading and no-data layouts, then wires the failure page's retry button to
 * toRefreshView. Each toShow method switches to one of those pages, so initViews must have run
 * before any of them is called.
 */
package com.obvara.read.fragment.base;

import android.view.View;

import com.obvara.read.R;
import com.obvara.read.utils.PageForViewHelper;

/**
 * Fragment 基类，提供空视图、失败页面功能
 * 
 */
public abstract class BaseStateFragment extends BaseManagerFragment{

    protected PageForViewHelper pageHelper;

    /**
     * Override to change the ids handed to the page helper; the toShow methods pass one of these
     * four ids.
     */
    protected int[] getPages() {
        return new int[] { R.id.content, R.id.loadFailed, R.id.loading,
                R.id.noData };
    }

    @Override
    public void initViews() {
        super.initViews();
        pageHelper = PageForViewHelper.getInstance(getView(), getPages());
        initViewLoadFailed();
    }

    private void initViewLoadFailed() {
        View vFailed = findViewById(R.id.loadFailed);
        if (vFailed != null) {
            View reLoad = vFailed.findViewById(R.id.btnReLoad);
            if (reLoad != null) {
                reLoad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toRefreshView();
                    }
                });
            }
        }
    }
    
    @Override
    protected void toRefreshView() {
    }
    
    private void onClickRegister() {
    }

    /**
     * 显示内容区域
     */
    protected void toShowPageContent() {
        pageHelper.showOnlyPage(R.id.content);
    }

    /**
     * 显示数据加载失败
     */
    protected void toShowPageLoadFailed() {
        pageHelper.showOnlyPage(R.id.loadFailed);
    }

    /**
     * 显示加载中布局
     */
    protected void toShowPageLoading() {
        pageHelper.showOnlyPage(R.id.loading);
    }

    /**
     * 显示空视图
     */
    protected void toShowPageNoData() {
        pageHelper.showOnlyPage(R.id.noData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
