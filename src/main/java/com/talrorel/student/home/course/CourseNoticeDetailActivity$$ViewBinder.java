/*
 * Connects the views and back button of CourseNoticeDetailActivity to its fields and handler. bind
 * looks up each view by id in the layout the activity has set, casts it into the matching field,
 * and puts a debouncing click listener on btn_left; unbind clears the fields again.
 */
package com.talrorel.student.home.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class CourseNoticeDetailActivity$$ViewBinder<T extends com.talrorel.student.home.course.CourseNoticeDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // every bound id must exist in the activity's layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mCourseTitle'");
    target.mCourseTitle = finder.castView(view, R.id.tv_title, "field 'mCourseTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mCourseTime'");
    target.mCourseTime = finder.castView(view, R.id.tv_time, "field 'mCourseTime'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'mCourseInfo'");
    target.mCourseInfo = finder.castView(view, R.id.tv_info, "field 'mCourseInfo'");
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.btn_left, "method 'leftOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leftOnClick();
      }
    });
  }

  /**
   * Only the field references are cleared here; the listener set on btn_left stays on its view.
   */
  @Override public void unbind(T target) {
    target.mCourseTitle = null;
    target.mCourseTime = null;
    target.mCourseInfo = null;
    target.toolbarTitle = null;
  }
}
