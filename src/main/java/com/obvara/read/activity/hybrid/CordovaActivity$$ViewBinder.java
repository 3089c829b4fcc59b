/*
 * ButterKnife binding for CordovaActivity. After the superclass binds its own fields, bind looks
 * up R.id.ptrWebview, failing if the view is absent, and assigns it to mPtrWebView; unbind clears
 * that field after the superclass unbinds.
 */
package com.obvara.read.activity.hybrid;

import android.view.View;

import butterknife.ButterKnife;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;
import com.obvara.read.hybrid.view.PullToRefreshCordovaWebView;

public class CordovaActivity$$ViewBinder<T extends CordovaActivity> extends BaseToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ptrWebview, "field 'mPtrWebView'");
    target.mPtrWebView = finder.castView(view, R.id.ptrWebview, "field 'mPtrWebView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPtrWebView = null;
  }
}
