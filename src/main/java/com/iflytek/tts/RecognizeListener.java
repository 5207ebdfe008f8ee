/*
 * Callbacks for a recognition session: speech begin and end, record end, volume level, result
 * batches with a last-batch flag, and errors.
 */
package com.iflytek.tts;

import java.util.ArrayList;

public abstract interface RecognizeListener {
	public abstract void onRecordEnd();

	public abstract void onResult(ArrayList<RecognizeResult> results,
			boolean isLast);

	public abstract void onError(SpeechException exception);

	public abstract void onVolume(int volume);

	public abstract void onBeginOfSpeech();

	public abstract void onEndOfSpeech();
}
