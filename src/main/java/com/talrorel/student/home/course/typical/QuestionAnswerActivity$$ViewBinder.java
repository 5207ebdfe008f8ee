/*
 * Binds the question-answer screen's views and click handlers. bind finds each required view in
 * the source by id, casts it into the matching field of the target, and attaches debouncing click
 * listeners that forward to the target's handler methods. unbind later nulls the same fields. Each
 * lookup passes a description of the field or method it serves, which the finder uses when a
 * required view is missing.
 */
package com.talrorel.student.home.course.typical;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class QuestionAnswerActivity$$ViewBinder<T extends QuestionAnswerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.editViewSearch, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.editViewSearch, "field 'mSearch'");
    view = finder.findRequiredView(source, R.id.listview_status, "field 'mListViewStatus'");
    target.mListViewStatus = finder.castView(view, R.id.listview_status, "field 'mListViewStatus'");
    // The save button fills a field and also takes a listener, so the view found here is reused
    // for both.
    view = finder.findRequiredView(source, R.id.buttonSave, "field 'mButtonSave' and method 'saveOnCLick'");
    target.mButtonSave = finder.castView(view, R.id.buttonSave, "field 'mButtonSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveOnCLick();
      }
    });
    // The back, delete and search buttons are found only to attach listeners; no field keeps them,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_left, "method 'finishLeftOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finishLeftOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewDelete, "method 'deleteOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteOnClickListener();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSearch, "method 'searchOnClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchOnClickListener();
      }
    });
  }

  /**
   * Only the five bound fields are cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.search = null;
    target.mSearch = null;
    target.mListViewStatus = null;
    target.mButtonSave = null;
  }
}
