/*
 * Binds and clears the two TextViews of a RelatedStudentFragment row holder, looking up tv_name
 * and tv_id under the given source view. findRequiredView fails with the quoted field description
 * if a row layout lacks either id. unbind nulls both fields so the holder stops referencing the
 * views; ButterKnife.bind in the holder's constructor locates this class by its name.
 */
package com.obvara.read.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvara.read.R;

public class RelatedStudentFragment$ViewHolder$$ViewBinder<T extends RelatedStudentFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_id, "field 'tvId'");
        target.tvId = finder.castView(view, R.id.tv_id, "field 'tvId'");
    }

    @Override
    public void unbind(T target) {
        target.tvName = null;
        target.tvId = null;
    }
}
