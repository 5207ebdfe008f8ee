/*
 * Wires TypicalFavoriteActivity to its layout: bind looks up four views by id into the activity's
 * fields and attaches click handlers for the back, clear and search buttons, and unbind clears
 * those four fields again.
 */
package com.talrorel.student.home.bag.typical;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class TypicalFavoriteActivity$$ViewBinder<T extends TypicalFavoriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails at bind time if the layout lacks the id; the quoted text names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.editViewSearch, "field 'mSearch'");
    target.mSearch = finder.castView(view, R.id.editViewSearch, "field 'mSearch'");
    view = finder.findRequiredView(source, R.id.iv_oh_no, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.iv_oh_no, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.btn_left, "method 'finishLeftOnClick'");
    // Debounced so that a rapid repeat tap does not call the handler twice.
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
   * Only the four view fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.toolbarTitle = null;
    target.search = null;
    target.mSearch = null;
    target.mNoData = null;
  }
}
