/*
 * Binds RegisterActivity's six views into its fields and attaches click handlers to the root view
 * and the tips text. The parent class's binder runs first, so the inherited fields are set before
 * this class's own. unbind also calls the parent first and then nulls the same six fields. Each
 * view is found with findRequiredView, which fails if the id is absent, then cast to the field's
 * declared type.
 */
package com.obvara.read.activity.auth;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> extends BaseToolbarActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Without this call the fields that BaseToolbarActivity's binder sets would stay unbound.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_phoneNum, "field 'etPhoneNum'");
    target.etPhoneNum = finder.castView(view, R.id.et_phoneNum, "field 'etPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_identifyCode, "field 'etIdentifyCode'");
    target.etIdentifyCode = finder.castView(view, R.id.et_identifyCode, "field 'etIdentifyCode'");
    view = finder.findRequiredView(source, R.id.tv_getIdentifyCode, "field 'btnGetIdentifyCode'");
    target.btnGetIdentifyCode = finder.castView(view, R.id.tv_getIdentifyCode, "field 'btnGetIdentifyCode'");
    view = finder.findRequiredView(source, R.id.register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.register, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.cb_confirm, "field 'cbConfirm'");
    target.cbConfirm = finder.castView(view, R.id.cb_confirm, "field 'cbConfirm'");
    // rootView and tv_tips are found only to attach listeners and no field keeps them, so unbind
    // does not touch them.
    view = finder.findRequiredView(source, R.id.rootView, "method 'onClickRootView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRootView();
      }
    });
    // The local view is reused; each listener calls the captured target, so reassigning view does
    // not affect earlier listeners.
    view = finder.findRequiredView(source, R.id.tv_tips, "method 'onClickTips'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTips();
      }
    });
  }

  @Override public void unbind(T target) {
    // Parent first, mirroring bind, then this class's six fields.
    super.unbind(target);

    target.etPhoneNum = null;
    target.etPassword = null;
    target.etIdentifyCode = null;
    target.btnGetIdentifyCode = null;
    target.btnRegister = null;
    target.cbConfirm = null;
  }
}
