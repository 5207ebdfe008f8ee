/*
 * Binds the quiz answer detail screen: it fills the toolbarTitle field from the source and
 * forwards debounced clicks on the back button to finishLeftOnClick, and unbind clears that single
 * field.
 */
package com.talrorel.student.home.course.typical;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class QuizAnswerDetailActivity$$ViewBinder<T extends QuizAnswerDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    // The back button is found only to attach its listener; no field holds it.
    view = finder.findRequiredView(source, R.id.btn_left, "method 'finishLeftOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finishLeftOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbarTitle = null;
  }
}
