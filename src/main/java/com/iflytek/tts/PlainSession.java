/*
 * Runs a speech session started from one parameter string and reports to a DataListener;
 * destroying it only logs and returns true.
 */
package com.iflytek.tts;

import android.content.Context;

import com.iflytek.msc.data.SessionTask;
import com.iflytek.msc.session.SpeechTask;
import com.iflytek.msc.util.Log2;

public class PlainSession extends SpeechTask {
	public PlainSession() {
		super(null, null);
	}

	/**
	 * Each call overwrites the inherited task with a new SessionTask.
	 */
	public void startSession(Context context, DataListener listener,
			String params) {
		task = new SessionTask(context);
		((SessionTask) task).start(new SpeechTask.CallbackHolder(listener),
				params);
	}

	@Override
	protected boolean onDestroy() {
		Log2.log(new StringBuilder(String.valueOf(getName())).append(
				" destory mInstance=null").toString());
		return true;
	}
}
