/*
 * Callbacks for spoken synthesis: speaking begins and ends, cancellation, the end with an
 * exception, and buffer and progress updates as a percent with begin and end positions.
 */
package com.iflytek.tts;

public abstract interface SynthListener {
	public abstract void onBuffer(int percent, int beginPos, int endPos);

	public abstract void onCancel();

	public abstract void onEnd(SpeechException exception);

	public abstract void onProgress(int percent, int beginPos, int endPos);

	public abstract void onSpeakBegin();

	public abstract void onSpeakEnd();
}
