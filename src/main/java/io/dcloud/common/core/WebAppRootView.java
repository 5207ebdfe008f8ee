/*
 * Root view of a web app. It reports whether it is active, receives app start, activation and stop
 * events, and transforms a web view wrapper.
 */
package io.dcloud.common.core;

import android.view.View;

public interface WebAppRootView {
	boolean isActive();

	View getRootView();

	void onAppStart(AppEvent event);

	void onAppActive(AppEvent event);

	void onAppUnActive(AppEvent event);

	void onAppStop(AppEvent event);

	WebViewWrapper transform(WebViewWrapper target);

	void onRootViewGlobalLayout(View rootView);
}
