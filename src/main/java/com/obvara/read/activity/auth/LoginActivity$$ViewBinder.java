/*
 * Binds LoginActivity's phone, password, login and forgot-password views by id after the parent
 * binder, and sends root-view clicks to onClickRootView. unbind clears those four fields after the
 * parent's unbind.
 */
package com.obvara.read.activity.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends BaseToolbarActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // Each required lookup throws with the quoted description when its id is missing, so the
        // order of lookups decides which missing view is reported.
        view = finder.findRequiredView(source, R.id.et_phoneNum, "field 'etPhoneNum'");
        target.etPhoneNum = finder.castView(view, R.id.et_phoneNum, "field 'etPhoneNum'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.login, "field 'btnLogin'");
        target.btnLogin = finder.castView(view, R.id.login, "field 'btnLogin'");
        view = finder.findRequiredView(source, R.id.forget_password, "field 'tvForgetPassword'");
        target.tvForgetPassword = finder.castView(view, R.id.forget_password, "field 'tvForgetPassword'");
        // The root view is looked up only to attach a debounced click listener. It isn't stored,
        // so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.rootView, "method 'onClickRootView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickRootView();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.etPhoneNum = null;
        target.etPassword = null;
        target.btnLogin = null;
        target.tvForgetPassword = null;
    }
}
