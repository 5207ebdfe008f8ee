/*
 * Main-looper Handler that turns message codes from Recognizer's listener adapter back into
 * RecognizeListener calls, reading volume and the last flag from arg1 and results or errors from
 * obj.
 */
package com.iflytek.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class RecognizerHandler extends Handler {
	final Recognizer.RecognizerListenerAdapter owner;

	RecognizerHandler(
			Recognizer.RecognizerListenerAdapter paramRecognizerListenerAdapter,
			Looper paramLooper) {
		super(paramLooper);
		this.owner = paramRecognizerListenerAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null listener drops every message.
		if (this.owner.listener == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			this.owner.listener.onVolume(msg.arg1);
			break;
		case 2:
			this.owner.listener.onBeginOfSpeech();
			break;
		case 5:
			this.owner.listener.onEndOfSpeech();
			break;
		case 3:
			this.owner.listener.onRecordEnd();
			break;
		case 4:
			// The raw cast relies on the adapter putting a results list in obj for code 4.
			ArrayList data = (ArrayList) msg.obj;
			this.owner.listener.onResult(data, msg.arg1 == 1);
			break;
		case 0:
			this.owner.listener.onError((SpeechException) msg.obj);
		}
		super.handleMessage(msg);
	}
}
