/*
 * Connects a QuizActivity to its layout. bind looks up each required view by id, casts it into the
 * matching activity field, and attaches debounced click listeners that call btnAddQuiz and
 * finishLeftOnClick. unbind clears the four view fields.
 */
package com.talrorel.student.home.course.quiz;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class QuizActivity$$ViewBinder<T extends QuizActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the source,
    // so each string names the field or method that needed the view.
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.relativeLayoutRight, "field 'mBtnAdd' and method 'btnAddQuiz'");
    target.mBtnAdd = finder.castView(view, R.id.relativeLayoutRight, "field 'mBtnAdd'");
    // DebouncingOnClickListener drops clicks that arrive before the main thread has re-enabled it,
    // so a quick double tap does not open the add screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.btnAddQuiz();
      }
    });
    view = finder.findRequiredView(source, R.id.textRight, "field 'mAdd'");
    target.mAdd = finder.castView(view, R.id.textRight, "field 'mAdd'");
    view = finder.findRequiredView(source, R.id.listview_status, "field 'mListViewStatus'");
    target.mListViewStatus = finder.castView(view, R.id.listview_status, "field 'mListViewStatus'");
    view = finder.findRequiredView(source, R.id.btn_left, "method 'finishLeftOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.finishLeftOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.mBtnAdd = null;
    target.mAdd = null;
    target.mListViewStatus = null;
  }
}
