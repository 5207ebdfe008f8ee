/*
 * Main-looper Handler that turns SynthListenerAdapter message codes into SessionListener calls,
 * taking positions from arg1 and arg2, the percent from the adapter's field, and the buffer list
 * or exception from obj.
 */
package com.iflytek.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class SynthHandler extends Handler {
	final SynthEngine.SynthListenerAdapter owner;

	SynthHandler(
			SynthEngine.SynthListenerAdapter paramSynthListenerAdapter,
			Looper paramLooper) {
		super(paramLooper);
		this.owner = paramSynthListenerAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// A null listener turns every case into a no-op, and unknown codes are ignored.
		switch (msg.what) {
		case 2:
			if (this.owner.listener != null)
				this.owner.listener.onSpeakBegin();
			break;
		case 4:
			if (this.owner.listener != null)
				this.owner.listener.onSpeakEnd();
			break;
		case 3:
			ArrayList data = (ArrayList) msg.obj;

			if (this.owner.listener != null)
				this.owner.listener.onBuffer(data, this.owner.percent, msg.arg1,
						msg.arg2);
			break;
		case 1:
			if (this.owner.listener != null)
				this.owner.listener.onEnd((SpeechException) msg.obj);
		}
	}
}
