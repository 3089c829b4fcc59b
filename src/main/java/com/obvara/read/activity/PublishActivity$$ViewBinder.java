/*
 * Connects PublishActivity's layout views to its fields and click handlers, after the toolbar base
 * binder has bound its own views, and clears those fields again on unbind. Each lookup is
 * required, so binding fails with the quoted description if an id is missing from the inflated
 * layout. Debounced listeners pass taps on the review text and the add-photo icon to onClickReview
 * and onClickAddPhoto.
 */
package com.obvara.read.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

/**
 * The text field, the thumbnail row and the two photo controls.
 */
public class PublishActivity$$ViewBinder<T extends PublishActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.layout_photos, "field 'layoutPhotos'");
    target.layoutPhotos = finder.castView(view, R.id.layout_photos, "field 'layoutPhotos'");
    // One lookup serves both the field and its click listener, so the description names both for
    // the missing-view error.
    view = finder.findRequiredView(source, R.id.tv_review, "field 'tvReview' and method 'onClickReview'");
    target.tvReview = finder.castView(view, R.id.tv_review, "field 'tvReview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickReview();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_photo, "method 'onClickAddPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddPhoto();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.etContent = null;
    target.layoutPhotos = null;
    target.tvReview = null;
  }
}
