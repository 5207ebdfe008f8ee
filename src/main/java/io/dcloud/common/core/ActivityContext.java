/*
 * Contract for the host activity's state as a web app sees it: root view, splash provider, screen
 * info, orientation, full-screen and mask-layer flags, and a recycle call. It also inherits the
 * constants and mappings of its parent interfaces.
 */
package io.dcloud.common.core;

import android.app.Activity;

import io.dcloud.common.adapter.util.ScreenInfo;

public interface ActivityContext extends StateCodes, CodeMapper {
	WebAppRootView getWebAppRootView();

	void setWebAppRootView(WebAppRootView wm);

	Activity getActivity();

	ScreenInfo getDisplayInfo();

	void updateScreenInfo(int orientation);

	void setRequestedOrientation(String orientation);

	void setRequestedOrientation(int orientation);

	int getRequestedOrientation();

	ContextProvider getSplashView();

	void setOnCreateSplashView(ContextProvider spl);

	boolean isFullScreen();

	void setFullScreen(boolean full);

	boolean isActive();

	int getOrientation();

	void setMaskLayer(boolean use);

	void recycle();
}
