/*
 * Puts the pull-to-refresh web view with id ptrWebview into a BaseCordovaFragment's mPtrWebView
 * field when its views are bound. On unbind it sets that field back to null, so the fragment drops
 * its reference to the view.
 */
package com.obvara.read.fragment.base;

import android.view.View;

import butterknife.ButterKnife;

import com.obvara.read.R;
import com.obvara.read.hybrid.view.PullToRefreshCordovaWebView;

public class BaseCordovaFragment$$ViewBinder<T extends BaseCordovaFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ptrWebview,
				"field 'mPtrWebView'");
		target.mPtrWebView = finder.castView(view, R.id.ptrWebview,
				"field 'mPtrWebView'");
	}

	@Override
	public void unbind(final T target) {
		target.mPtrWebView = null;
	}
}
