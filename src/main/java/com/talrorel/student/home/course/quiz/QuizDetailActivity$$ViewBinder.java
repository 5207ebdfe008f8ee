/*
 * Wires the views of a QuizDetailActivity layout into its fields and click handlers, then clears
 * those fields again. bind looks up each view by id in source through the Finder, casts it to the
 * field's type and stores it on the target. Two views get debounced click listeners that call back
 * into the target. unbind nulls the nine fields that bind set and leaves the listeners on the
 * views.
 */
package com.talrorel.student.home.course.quiz;

import android.view.View;

import butterknife.ButterKnife;

import com.talrorel.student.R;

public class QuizDetailActivity$$ViewBinder<T extends QuizDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.tv_quiz_title, "field 'mQuizTitle'");
    target.mQuizTitle = finder.castView(view, R.id.tv_quiz_title, "field 'mQuizTitle'");
    view = finder.findRequiredView(source, R.id.iv_quiz_pic, "field 'mQuizPic'");
    target.mQuizPic = finder.castView(view, R.id.iv_quiz_pic, "field 'mQuizPic'");
    // The answered row is both a field and a click source, so one lookup feeds both the cast and
    // the listener, and the description names both uses.
    view = finder.findRequiredView(source, R.id.rl_did_answer, "field 'mDidAnswer' and method 'setmDidAnswer'");
    target.mDidAnswer = finder.castView(view, R.id.rl_did_answer, "field 'mDidAnswer'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setmDidAnswer();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mArrow'");
    target.mArrow = finder.castView(view, R.id.iv_arrow, "field 'mArrow'");
    view = finder.findRequiredView(source, R.id.tv_unsolved, "field 'mUnsolved'");
    target.mUnsolved = finder.castView(view, R.id.tv_unsolved, "field 'mUnsolved'");
    view = finder.findRequiredView(source, R.id.ll_answer_detail, "field 'mAnswerDetail'");
    target.mAnswerDetail = finder.castView(view, R.id.ll_answer_detail, "field 'mAnswerDetail'");
    view = finder.findRequiredView(source, R.id.tv_answer_info, "field 'mAnswerInfo'");
    target.mAnswerInfo = finder.castView(view, R.id.tv_answer_info, "field 'mAnswerInfo'");
    view = finder.findRequiredView(source, R.id.lv_answer_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_answer_list, "field 'listView'");
    // The back button is bound to a method only, so its view is never cast or stored and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_left, "method 'leftOnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leftOnClick();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.mQuizTitle = null;
    target.mQuizPic = null;
    target.mDidAnswer = null;
    target.mArrow = null;
    target.mUnsolved = null;
    target.mAnswerDetail = null;
    target.mAnswerInfo = null;
    target.listView = null;
  }
}
