/*
 * Connects ForgetPasswordActivity's phone, code and button fields to views in the activity's
 * layout, and sends root-view clicks to onClickRootView. bind runs the parent binder first. It
 * then looks up each id as a required view and casts it to its field's type. unbind clears the
 * same four fields after the parent's unbind.
 */
package com.obvara.read.activity.auth;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> extends BaseToolbarActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws with the quoted description when the id is missing, so the first
        // absent view stops binding there.
        view = finder.findRequiredView(source, R.id.et_phoneNum, "field 'etPhoneNum'");
        target.etPhoneNum = finder.castView(view, R.id.et_phoneNum, "field 'etPhoneNum'");
        view = finder.findRequiredView(source, R.id.et_identifyCode, "field 'etIdentifyCode'");
        target.etIdentifyCode = finder.castView(view, R.id.et_identifyCode, "field 'etIdentifyCode'");
        view = finder.findRequiredView(source, R.id.tv_getIdentifyCode, "field 'btnGetIdentifyCode'");
        target.btnGetIdentifyCode = finder.castView(view, R.id.tv_getIdentifyCode, "field 'btnGetIdentifyCode'");
        view = finder.findRequiredView(source, R.id.btn_verify, "field 'btnVerify'");
        target.btnVerify = finder.castView(view, R.id.btn_verify, "field 'btnVerify'");
        // The root view is only given a listener, not stored. DebouncingOnClickListener filters
        // rapid repeat clicks before calling the target.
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

        // Only the four fields are cleared; the root view keeps its listener.
        target.etPhoneNum = null;
        target.etIdentifyCode = null;
        target.btnGetIdentifyCode = null;
        target.btnVerify = null;
    }
}
