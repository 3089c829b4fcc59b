/*
 * Binds EditPasswordActivity once the base binder has run. The old, new and confirm password
 * fields and the submit button are stored, and the root view gets a debouncing click that hides
 * the keyboard. The submit button gets no listener here. unbind clears the four stored views after
 * the base unbind.
 */
package com.obvara.read.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class EditPasswordActivity$$ViewBinder<T extends EditPasswordActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_origin_password, "field 'etOrginPassword'");
    target.etOrginPassword = finder.castView(view, R.id.et_origin_password, "field 'etOrginPassword'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    // Stored without a click handler, because the activity attaches submission itself in
    // afterViews.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // Only the click is wired for the root view and it is not stored, so unbind does not clear it.
    view = finder.findRequiredView(source, R.id.rootView, "method 'onClickRootView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRootView();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.etOrginPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.btnSubmit = null;
  }
}
