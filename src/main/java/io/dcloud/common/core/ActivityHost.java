/*
 * Contract that joins activity lifecycle hooks and feature execution with access to the attached
 * activity and context.
 */
package io.dcloud.common.core;

import android.app.Activity;
import android.content.Context;

public interface ActivityHost extends LifecycleHooks, FeatureModule {
	public Activity getActivity();

	public void attach(Context context, Activity hostActivity);

	public Context getContext();
}
