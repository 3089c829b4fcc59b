/*
 * Binds ImageViewerActivity's two views by id. findRequiredView fails with the quoted field name
 * if either id is missing from the layout, and unbind drops both references so the activity no
 * longer holds the views.
 */
package com.obvara.read.activity;

import android.view.View;

import com.obvara.read.R;

public class ImageViewerActivity$$ViewBinder<T extends com.obvara.read.activity.ImageViewerActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slider_banner, "field 'sliderBanner'");
    target.sliderBanner = finder.castView(view, R.id.slider_banner, "field 'sliderBanner'");
    view = finder.findRequiredView(source, R.id.slider_banner_pager, "field 'sliderViewPager'");
    target.sliderViewPager = finder.castView(view, R.id.slider_banner_pager, "field 'sliderViewPager'");
  }

  @Override public void unbind(T target) {
    target.sliderBanner = null;
    target.sliderViewPager = null;
  }
}
