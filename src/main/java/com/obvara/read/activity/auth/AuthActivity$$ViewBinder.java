/*
 * Binds the register, login and forgot-password text views of AuthActivity through ButterKnife's
 * Finder and nulls them on unbind. It implements ViewBinder directly, so, unlike the toolbar
 * screens' binders, it has no base binder to call.
 */
package com.obvara.read.activity.auth;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvara.read.R;

public class AuthActivity$$ViewBinder<T extends AuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails when the id is missing from the inflated layout; the description
    // string names the field in that failure.
    view = finder.findRequiredView(source, R.id.register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.forget_password, "field 'tvForgetPassword'");
    target.tvForgetPassword = finder.castView(view, R.id.forget_password, "field 'tvForgetPassword'");
  }

  @Override public void unbind(T target) {

    target.tvRegister = null;
    target.tvLogin = null;
    target.tvForgetPassword = null;
  }
}
