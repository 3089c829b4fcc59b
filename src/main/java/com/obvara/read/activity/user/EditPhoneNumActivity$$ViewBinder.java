/*
 * Binds the views of EditPhoneNumActivity for ButterKnife. It first lets the base toolbar binder
 * bind its own views, then looks up the four input and button fields by id and casts each one to
 * its field type. It also sends a debounced click on the root view to onClickRootView, and unbind
 * clears the four fields again.
 */
package com.obvara.read.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;
import com.obvara.read.widget.ClearEditText;

public class EditPhoneNumActivity$$ViewBinder<T extends EditPhoneNumActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling super first binds the toolbar views that BaseToolbarActivity expects before this
    // screen's fields are filled.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout, so every id here must exist in activity_edit_phone_num.
    view = finder.findRequiredView(source, R.id.et_phoneNum, "field 'etPhoneNum'");
    target.etPhoneNum = finder.castView(view, R.id.et_phoneNum, "field 'etPhoneNum'");
    view = finder.findRequiredView(source, R.id.et_identifyCode, "field 'etIdentifyCode'");
    target.etIdentifyCode = finder.castView(view, R.id.et_identifyCode, "field 'etIdentifyCode'");
    view = finder.findRequiredView(source, R.id.tv_getIdentifyCode, "field 'btnGetIdentifyCode'");
    target.btnGetIdentifyCode = finder.castView(view, R.id.tv_getIdentifyCode, "field 'btnGetIdentifyCode'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The root view is only looked up to attach the listener; it is not stored, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rootView, "method 'onClickRootView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRootView();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields lets changeBtnGetIdentifyCodeState's null check skip work if the
    // countdown finishes after unbinding.
    target.etPhoneNum = null;
    target.etIdentifyCode = null;
    target.btnGetIdentifyCode = null;
    target.btnSubmit = null;
  }
}
