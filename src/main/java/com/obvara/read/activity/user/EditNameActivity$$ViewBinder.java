/*
 * Binds EditNameActivity once the base binder has run. The female and male rows are both stored
 * and given debouncing click listeners, and the name field is stored. The root view gets a click
 * that hides the keyboard. unbind clears the three stored views after the base unbind.
 */
package com.obvara.read.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class EditNameActivity$$ViewBinder<T extends EditNameActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // One lookup serves both the field and the click handler, so the description names both in the
    // error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.layout_female, "field 'layoutFemale' and method 'onClcikFemale'");
    target.layoutFemale = finder.castView(view, R.id.layout_female, "field 'layoutFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClcikFemale();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_male, "field 'layoutMale' and method 'onClcikMale'");
    target.layoutMale = finder.castView(view, R.id.layout_male, "field 'layoutMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClcikMale();
      }
    });
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    // The root view is only clicked, never stored, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rootView, "method 'onClickRootView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRootView();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.layoutFemale = null;
    target.layoutMale = null;
    target.etName = null;
  }
}
