/*
 * Supplies the ViewGroup an activity uses as its container. DEFAULT returns the activity's
 * android.R.id.content view, which BaseActivity.initViews stores for snackbars.
 */
package com.obvara.read.activity.base;

import android.app.Activity;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 绑定容器的统一管理类
 */

public interface AppContainer
{
    ViewGroup bind(Activity activity);

    AppContainer DEFAULT = new AppContainer()
    {
        @Override public ViewGroup bind(Activity activity)
        {
            return ButterKnife.findById(activity, android.R.id.content);
        }
    };

}
