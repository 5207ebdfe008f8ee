/*
 * Event listener that also receives the host activity's create, start, resume and destroy calls.
 */
package io.dcloud.common.core;

import android.content.Context;
import android.os.Bundle;

public interface LifecycleHooks extends EventListener {
	void onActivityCreate(Context context, Bundle savedInstanceState, String[] intentArgs);

	void onActivityStart();

	void onActivityResume();

	void onActivityDestroy();
}
