/*
 * Callback that receives system and lifecycle events as an EventType with an untyped argument;
 * onEvent returns a boolean.
 */
package io.dcloud.common.core;

public interface EventListener {
	public static enum EventType {
		AllSystemEvent,		
		onActivityResult,		
		onCreateOptionMenu,		
		onKeyDown,		
		onKeyUp,		
		onSaveInstanceState,		
		onKeyLongPress,		
		onStart,		
		onResume,		
		onWebAppStop,		
		onStop,		
		onPause,		
		onDeviceNetChanged,		
		onSimStateChanged, onNewIntent, onConfigurationChanged,
		onKeyboardShow, onKeyboardHide
	}

	public boolean onEvent(EventType eventType, Object args);
}
