/*
 * Synthesis callbacks: speaking begins and ends, the session ends with an exception, and byte
 * chunks arrive with a percent and begin and end positions.
 */
package com.iflytek.tts;

import java.util.ArrayList;

public abstract interface SessionListener {
	public abstract void onSpeakBegin();

	public abstract void onSpeakEnd();

	public abstract void onEnd(SpeechException exception);

	public abstract void onBuffer(ArrayList<byte[]> list, int percent,
			int beginPos, int endPos);
}
