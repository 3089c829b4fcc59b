/*
 * Generated ButterKnife binder that finds the four views BaseListFragment needs by id in the
 * inflated layout, casts each into its matching field, and clears those fields again in unbind.
 */
package com.obvara.read.fragment.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obvara.read.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to be present, and the quoted text names the field in the
    // error raised when it is missing, so fragment_list must contain all four ids.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    target.loadMoreListViewContainer = finder.castView(view, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    target.ptrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'ptrFrameLayout'");
    view = finder.findRequiredView(source, R.id.noData, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.noData, "field 'layoutEmpty'");
  }

  /**
   * Nulls every bound view so the fragment stops holding them once it is unbound.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.loadMoreListViewContainer = null;
    target.ptrFrameLayout = null;
    target.layoutEmpty = null;
  }
}
