package com.obvara.read.utils;

import android.view.View;

/**
 * Concrete PageHelper that looks up its page views inside a given parent view. The factory sets
 * the parent before init, because init calls findViewById, which reads parentView.
 */
public class PageForViewHelper extends PageHelper {

    private View parentView;

    private PageForViewHelper(int... pageResIds) {
        super(pageResIds);
    }

    public static PageForViewHelper getInstance(View parentView, int... pageResIds) {
        PageForViewHelper helper = new PageForViewHelper(pageResIds);
        // Must come before init: otherwise parentView is still null when init resolves the ids.
        helper.setParentView(parentView);
        helper.init();
        return helper;
    }

    @Override
    protected View findViewById(int resId) {
        return parentView.findViewById(resId);
    }

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }
}
