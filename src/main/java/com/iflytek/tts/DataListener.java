/*
 * Callbacks a session task uses to deliver data bytes, events with a Bundle, and its end.
 */
package com.iflytek.tts;

import android.os.Bundle;

public abstract interface DataListener {
	public abstract void onData(byte[] data);

	public abstract void onEnd(SpeechException exception);

	public abstract void onEvent(int eventType, Bundle params);
}
