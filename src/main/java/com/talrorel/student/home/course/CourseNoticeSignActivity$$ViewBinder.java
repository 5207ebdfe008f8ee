/*
 * Connects the nine view fields and the click handlers of CourseNoticeSignActivity to its layout.
 * bind finds each required view by id, casts it into its field, and attaches debouncing click
 * listeners to the sign image, the back button and the previous and next rows; unbind nulls the
 * fields.
 */
package com.talrorel.student.home.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class CourseNoticeSignActivity$$ViewBinder<T extends com.talrorel.student.home.course.CourseNoticeSignActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.tv_class, "field 'mClass'");
    target.mClass = finder.castView(view, R.id.tv_class, "field 'mClass'");
    view = finder.findRequiredView(source, R.id.tv_class_lesson, "field 'mClassLesson'");
    target.mClassLesson = finder.castView(view, R.id.tv_class_lesson, "field 'mClassLesson'");
    view = finder.findRequiredView(source, R.id.tv_class_title, "field 'mClassTitle'");
    target.mClassTitle = finder.castView(view, R.id.tv_class_title, "field 'mClassTitle'");
    view = finder.findRequiredView(source, R.id.tv_class_info, "field 'mClassInfo'");
    target.mClassInfo = finder.castView(view, R.id.tv_class_info, "field 'mClassInfo'");
    view = finder.findRequiredView(source, R.id.tv_member_count, "field 'mMemberCount'");
    target.mMemberCount = finder.castView(view, R.id.tv_member_count, "field 'mMemberCount'");
    view = finder.findRequiredView(source, R.id.tv_class_style_info, "field 'mClassStyleInfo'");
    target.mClassStyleInfo = finder.castView(view, R.id.tv_class_style_info, "field 'mClassStyleInfo'");
    view = finder.findRequiredView(source, R.id.tv_class_plan_info, "field 'mClassPlanInfo'");
    target.mClassPlanInfo = finder.castView(view, R.id.tv_class_plan_info, "field 'mClassPlanInfo'");
    // The sign image is both a bound field and a click target, so one lookup serves both, and the
    // description names both for the failure message.
    view = finder.findRequiredView(source, R.id.iv_sgin_pic, "field 'mSginPic' and method 'sginOnClickListener'");
    target.mSginPic = finder.castView(view, R.id.iv_sgin_pic, "field 'mSginPic'");
    // DebouncingOnClickListener drops a second click that arrives before the next frame, so a
    // double tap on the sign image reaches sginOnClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sginOnClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_left, "method 'leftOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leftOnClick();
      }
    });
    // Two handlers are bound to rl_up, so one click runs upOnClick and then upOnClickListener, in
    // that order; only the second changes the shown period.
    view = finder.findRequiredView(source, R.id.rl_up, "method 'upOnClick' and method 'upOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.upOnClick();
        target.upOnClickListener();
      }
    });
    // Same pairing for rl_next: nextOnClick runs first, then nextOnClickListener steps to the
    // following period.
    view = finder.findRequiredView(source, R.id.rl_next, "method 'nextOnClick' and method 'nextOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextOnClick();
        target.nextOnClickListener();
      }
    });
  }

  /**
   * Listeners stay attached to their views after unbind; only the activity's field references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.mClass = null;
    target.mClassLesson = null;
    target.mClassTitle = null;
    target.mClassInfo = null;
    target.mMemberCount = null;
    target.mClassStyleInfo = null;
    target.mClassPlanInfo = null;
    target.mSginPic = null;
  }
}
