/*
 * Wires the settings screen once the base binder has run. The recommend, help and about-us rows
 * each get a debouncing click listener that calls the matching SettingActivity method. No row is
 * kept in a field, so unbind has nothing of its own to clear and only calls the base.
 */
package com.obvara.read.activity.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // One view variable is reused for all three rows, and each lookup fails if its id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.layout_recommend, "method 'onClickRecommend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRecommend();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_help, "method 'onClickHelp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_about_us, "method 'onClickAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAboutUs();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
