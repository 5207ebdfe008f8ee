/*
 * WebView with a background flag that, while set, intercepts every touch event before its children
 * get it.
 */
package com.belrozo.videobox.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ZMWebView extends WebView {

	private boolean isbackground;

	public ZMWebView(Context context) {
		super(context);
	}

	public ZMWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isIsbackground() {
		return isbackground;
	}

	public void setIsbackground(boolean isbackground) {
		this.isbackground = isbackground;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true routes the gesture to this view's own onTouchEvent, so child views never
		// receive it.
		if (isbackground) {
			return true;
		} else {
			return false;
		}
	}
}
