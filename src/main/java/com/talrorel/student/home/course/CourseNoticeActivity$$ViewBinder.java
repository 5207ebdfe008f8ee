/*
 * Generated ButterKnife binder that fills CourseNoticeActivity's title and empty-state fields and
 * wires the back button to finishLeftOnClick.
 */
package com.talrorel.student.home.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class CourseNoticeActivity$$ViewBinder<T extends com.talrorel.student.home.course.CourseNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_oh_no, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.iv_oh_no, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.btn_left, "method 'finishLeftOnClick'");
    // The debouncing wrapper drops rapid repeat clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishLeftOnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the back button keeps its click listener.
    target.toolbarTitle = null;
    target.mNoData = null;
  }
}
