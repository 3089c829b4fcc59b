/*
 * Binds MainActivity's four bottom tab views to its fields and sends each tab's clicks to the
 * matching handler. The drawer base binder runs first. unbind calls the base unbind and then
 * clears the four tab fields. Each view is looked up as required, so a layout without one of these
 * ids fails at bind time with a message that names the field and method.
 */
package com.obvara.read.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseDrawerActivity$$ViewBinder;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseDrawerActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binding runs first so the inherited drawer fields are set before the tabs are
        // wired.
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws if the id is missing, and this description string goes into that
        // error; the same view is then cast to the field type and given the click listener.
        view = finder.findRequiredView(source, R.id.tab_home, "field 'tabHome' and method 'onClickTabHome'");
        target.tabHome = finder.castView(view, R.id.tab_home, "field 'tabHome'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a fast double tap switches tabs once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabHome();
            }
        });
        view = finder.findRequiredView(source, R.id.tab_mine, "field 'tabMine' and method 'onClickTabMine'");
        target.tabMine = finder.castView(view, R.id.tab_mine, "field 'tabMine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabMine();
            }
        });
        view = finder.findRequiredView(source, R.id.tab_store, "field 'tabStore' and method 'onClickTabStore'");
        target.tabStore = finder.castView(view, R.id.tab_store, "field 'tabStore'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabStore();
            }
        });
        view = finder.findRequiredView(source, R.id.tab_my_class, "field 'tabMyClass' and method 'onClickTabMyClass'");
        target.tabMyClass = finder.castView(view, R.id.tab_my_class, "field 'tabMyClass'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTabMyClass();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Clearing the fields drops the activity's references to its tab views after unbinding.
        target.tabHome = null;
        target.tabMine = null;
        target.tabStore = null;
        target.tabMyClass = null;
    }
}
