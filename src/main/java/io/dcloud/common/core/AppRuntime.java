/*
 * Contract for the runtime that modules call. request routes a call to a module by type and
 * handleAction forwards activity events. Nested types give core-ready callbacks and runtime state
 * constants from -1 to 2.
 */
package io.dcloud.common.core;

import android.app.Activity;
import android.content.Context;

public interface AppRuntime {
	Object request(ModuleDispatcher.ModuleType moduleType, int type, Object o);

	Context getContext();

	boolean isDebugMode();

	boolean handleAction(Activity activity, EventListener.EventType type, Object managerArr);

	void setIsStreamAppMode(boolean isStreamAppMode);

	void removeStreamApp(String key);

	interface CoreListener {
		void onCoreReady(AppRuntime config);

		void onCoreInitEnd(AppRuntime core);

		boolean shouldWait();
	}

	interface RuntimeFlags {
		int STATE_UNKNOWN = -1;
		int STATE_INIT = 0;
		int STATE_RUNNING = 1;
		int STATE_DESTROYED = 2;
	}
}
