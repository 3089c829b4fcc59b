/*
 * Binds AboutActivity's views once the base binder has run: the required version label goes into
 * tvVersion, and the protocol row gets a debouncing click listener that calls onClickProtocol.
 * unbind runs the base unbind and then clears tvVersion.
 */
package com.obvara.read.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    // The protocol row is looked up only to attach the click, and findRequiredView fails if the
    // layout lacks this id.
    view = finder.findRequiredView(source, R.id.layout_protocol, "method 'onClickProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickProtocol();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tvVersion = null;
  }
}
