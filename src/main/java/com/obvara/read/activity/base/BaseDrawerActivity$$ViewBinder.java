/*
 * Binds BaseDrawerActivity's drawer views on top of the toolbar views, which the parent binder
 * binds first. Each lookup uses findRequiredView, which throws with the quoted field description
 * when the layout lacks that id. The menu view is not stored; it only gets a click listener.
 * unbind releases the five drawer fields after the parent has cleared its own.
 */
package com.obvara.read.activity.base;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.obvara.read.R;

public class BaseDrawerActivity$$ViewBinder<T extends BaseDrawerActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.layout_menu, "field 'layoutMenu'");
    target.layoutMenu = finder.castView(view, R.id.layout_menu, "field 'layoutMenu'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.menu, "method 'onClickMenu'");
    // DebouncingOnClickListener ignores further clicks until its re-enable message runs on the
    // main thread, so a quick double tap calls onClickMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenu();
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.drawerLayout = null;
    target.layoutMenu = null;
    target.ivAvatar = null;
    target.tvPhone = null;
    target.tvName = null;
  }
}
