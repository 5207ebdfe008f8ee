/*
 * Wires the splash screen's views into SplashActivity: bind looks up four required views by id,
 * casts each into its matching field, and adds debounced click listeners that forward taps on the
 * ad image to logoClick and taps on the skip area to skipClick. unbind clears the same four
 * fields.
 */
package com.talrorel.student.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talrorel.student.R;

public class SplashActivity$$ViewBinder<T extends com.talrorel.student.common.SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mLogo = finder.castView(view, R.id.logo, "field 'mLogo'");
    view = finder.findRequiredView(source, R.id.iv_ad, "field 'mAd' and method 'logoClick'");
    target.mAd = finder.castView(view, R.id.iv_ad, "field 'mAd'");
    // The debouncing base class lets one tap through and drops taps that follow right after it, so
    // a double tap does not run logoClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'mTextSkip'");
    target.mTextSkip = finder.castView(view, R.id.tv_skip, "field 'mTextSkip'");
    view = finder.findRequiredView(source, R.id.rl_skip, "field 'mLayoutSkip' and method 'skipClick'");
    target.mLayoutSkip = finder.castView(view, R.id.rl_skip, "field 'mLayoutSkip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skipClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mLogo = null;
    target.mAd = null;
    target.mTextSkip = null;
    target.mLayoutSkip = null;
  }
}
