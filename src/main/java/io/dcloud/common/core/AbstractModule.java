/*
 * Base class for modules that keep their runtime, name, type and context. The constructor reads
 * the context and debug flag from the runtime. matchesType compares module types by identity, and
 * the event and release hooks do nothing unless a subclass overrides them.
 */
package io.dcloud.common.core;

import android.content.Context;

public abstract class AbstractModule implements ModuleDispatcher {
	protected Context context = null;
	protected AppRuntime runtime = null;
	protected String name = null;
	protected boolean enabled = false;
	protected ModuleType type;

	protected AbstractModule(AppRuntime core, String name, ModuleType type) {
		this.runtime = core;
		// Enabled copies the runtime's debug mode once, at construction. A null core makes this
		// constructor throw.
		this.enabled = core.isDebugMode();
		this.name = name;
		this.type = type;
		context = runtime.getContext();
	}

	@Override
	public final boolean matchesType(ModuleType type) {
		return this.type == type;
	}

	@Override
	public void onEvent(EventListener.EventType eventType, Object args) {
	}

	@Override
	public void onRelease() {
	}

	public final Context getContext() {
		return context;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
