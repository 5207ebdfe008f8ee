/*
 * Wires a CourseSettingActivity to its layout. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target, then attaches click listeners
 * that forward to the activity's handler methods. unbind clears only the view fields, so it must
 * follow bind, and it leaves the listeners on the views. The quoted strings name the field or
 * method and appear in the error raised when a view is missing or has the wrong type.
 */
package com.talrorel.student.home.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.basewidget.BaseGridView;

public class CourseSettingActivity$$ViewBinder<T extends CourseSettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails at once if its id is absent from the source view tree, so every id listed
   * here must exist in the layout the activity inflates. Each cast relies on the declared type of
   * the target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_course_avatar, "field 'mCourseAvatar'");
    target.mCourseAvatar = finder.castView(view, R.id.iv_course_avatar, "field 'mCourseAvatar'");
    view = finder.findRequiredView(source, R.id.tv_course_name, "field 'mCourseName'");
    target.mCourseName = finder.castView(view, R.id.tv_course_name, "field 'mCourseName'");
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'mSubject'");
    target.mSubject = finder.castView(view, R.id.tv_subject, "field 'mSubject'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mNickname'");
    target.mNickname = finder.castView(view, R.id.tv_nickname, "field 'mNickname'");
    // The teacher avatar is both stored and clickable, which is why its lookup description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.iv_teacher, "field 'mTeacher' and method 'teacherDetail'");
    target.mTeacher = finder.castView(view, R.id.iv_teacher, "field 'mTeacher'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // rapid double tap runs teacherDetail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.teacherDetail();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_class_member, "field 'mTVClassMember'");
    target.mTVClassMember = finder.castView(view, R.id.tv_class_member, "field 'mTVClassMember'");
    view = finder.findRequiredView(source, R.id.iv_class_member, "field 'mIVClassMember'");
    target.mIVClassMember = finder.castView(view, R.id.iv_class_member, "field 'mIVClassMember'");
    view = finder.findRequiredView(source, R.id.sv_scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.sv_scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.gv_class_member, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gv_class_member, "field 'gridView'");
    // The back button and the four rows below are looked up only to attach listeners. No field
    // keeps them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_left, "method 'leftOnCLick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.leftOnCLick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_member_layout, "method 'classMember'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.classMember();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_share_class, "method 'shareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.shareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_class_qr_code, "method 'qrCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.qrCode();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_exit, "method 'exit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.exit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCourseAvatar = null;
    target.mCourseName = null;
    target.mSubject = null;
    target.mNickname = null;
    target.mTeacher = null;
    target.mTVClassMember = null;
    target.mIVClassMember = null;
    target.mScrollView = null;
    target.gridView = null;
  }
}
