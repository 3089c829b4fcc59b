/*
 * Binds SetNewPasswordActivity's two @Bind fields after the base binder has bound its own fields.
 * On unbind it calls the base first, then releases both fields.
 */
package com.obvara.read.activity.auth;

import android.view.View;

import butterknife.ButterKnife;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class SetNewPasswordActivity$$ViewBinder<T extends com.obvara.read.activity.auth.SetNewPasswordActivity> extends com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws an exception naming 'etPassword' when the layout lacks the id,
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.next, "field 'btnNext'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.etPassword = null;
    target.btnNext = null;
  }
}
