/*
 * Connects the title and QR image fields of CourseQRCodeActivity and its three button handlers to
 * the layout. bind looks up each required view by id and attaches debouncing click listeners for
 * back, share and save; unbind clears the two fields.
 */
package com.talrorel.student.home.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class CourseQRCodeActivity$$ViewBinder<T extends com.talrorel.student.home.course.CourseQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field is named mTitle but is bound to the toolbarTitle id, so the layout must contain
    // that id.
    view = finder.findRequiredView(source, R.id.toolbarTitle, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.toolbarTitle, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.iv_qr_code, "field 'mQrCode'");
    target.mQrCode = finder.castView(view, R.id.iv_qr_code, "field 'mQrCode'");
    view = finder.findRequiredView(source, R.id.btn_left, "method 'onFinishClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_share, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_save_image, "method 'onSaveImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSaveImage();
      }
    });
  }

  /**
   * The click listeners on btn_left, iv_share and iv_save_image stay set; only the two fields are
   * cleared.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mQrCode = null;
  }
}
