/*
 * Wires the two views of the add-related-student screen for ButterKnife and releases them on
 * unbind, calling the toolbar base binder first in each direction so inherited toolbar views are
 * handled alongside these fields.
 */
package com.obvara.read.activity.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obvara.read.R;
import com.obvara.read.activity.base.BaseToolbarActivity$$ViewBinder;

public class AddRelatedStudentActivity$$ViewBinder<T extends AddRelatedStudentActivity> extends BaseToolbarActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_studentId, "field 'etStudentId'");
    target.etStudentId = finder.castView(view, R.id.et_studentId, "field 'etStudentId'");
    view = finder.findRequiredView(source, R.id.related, "field 'btnRelated'");
    target.btnRelated = finder.castView(view, R.id.related, "field 'btnRelated'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // The fields are cleared after the base unbind, so the activity holds no view references once
    // unbinding finishes.
    target.etStudentId = null;
    target.btnRelated = null;
  }
}
