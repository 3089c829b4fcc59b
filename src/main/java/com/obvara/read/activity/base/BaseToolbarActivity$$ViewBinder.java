/*
 * Binds BaseToolbarActivity's toolbar views and its two side click handlers from the given source.
 * The app bar is looked up with findOptionalView, so a layout without that id leaves appBarLayout
 * null. Every other id is required, and findRequiredView throws with the quoted description when
 * it is missing. The left and right containers are stored and also get debounced listeners that
 * call bindOnClickBack and bindOnClickRight. unbind nulls the seven fields but leaves the
 * listeners on the views.
 */
package com.obvara.read.activity.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;

public class BaseToolbarActivity$$ViewBinder<T extends BaseToolbarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No description is passed because an optional lookup does not report a missing id; castView
    // then leaves appBarLayout null.
    view = finder.findOptionalView(source, R.id.app_bar_layout, null);
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.llLeft, "field 'llLeft' and method 'bindOnClickBack'");
    target.llLeft = finder.castView(view, R.id.llLeft, "field 'llLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindOnClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.llRight, "field 'llRight' and method 'bindOnClickRight'");
    target.llRight = finder.castView(view, R.id.llRight, "field 'llRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindOnClickRight();
      }
    });
    view = finder.findRequiredView(source, R.id.right_txt, "field 'rightTxt'");
    target.rightTxt = finder.castView(view, R.id.right_txt, "field 'rightTxt'");
    view = finder.findRequiredView(source, R.id.left_txt, "field 'leftTxt'");
    target.leftTxt = finder.castView(view, R.id.left_txt, "field 'leftTxt'");
  }

  @Override
  public void unbind(T target) {
    target.appBarLayout = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.llLeft = null;
    target.llRight = null;
    target.rightTxt = null;
    target.leftTxt = null;
  }
}
