/*
 * Binds PersonalInfoActivity's three text views to its fields and wires four layout rows to its
 * click handlers, after the toolbar base binder runs; unbind clears the same fields. Every lookup
 * is required, so the layout must hold all seven ids or binding fails with the quoted description.
 * The name row and the sex row both forward to onClickName, matching the activity's two-id
 * annotation.
 */
package com.obvara.read.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

/**
 * The three value fields, and the rows wired to their edit screens (name and sex rows share one
 * handler).
 */
public class PersonalInfoActivity$$ViewBinder<T extends PersonalInfoActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.layout_name, "method 'onClickName'");
    // Debounced listeners drop a repeat tap that arrives before the first has been handled, so a
    // double tap opens one edit screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickName();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sex, "method 'onClickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickName();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_phone, "method 'onClickPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_password, "method 'onClickPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPassword();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.tvName = null;
    target.tvPhone = null;
    target.tvSex = null;
  }
}
