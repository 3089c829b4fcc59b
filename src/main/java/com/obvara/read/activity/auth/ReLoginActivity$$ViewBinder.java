/*
 * Binds the re-login screen's views into ReLoginActivity's fields and attaches the root-view tap
 * handler. ButterKnife's Finder looks up each id in the source and casts the view to the field's
 * type. bind must run before the activity uses these fields. unbind clears the five fields so the
 * activity stops holding the views.
 */
package com.obvara.read.activity.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;

public class ReLoginActivity$$ViewBinder<T extends ReLoginActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout; the quoted text only names
    // the field in that error message.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.more, "field 'tvMore'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // The root view is looked up only to attach a listener and no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rootView, "method 'onClickRootView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRootView();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvPhone = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.tvMore = null;
    target.ivAvatar = null;
  }
}
