/*
 * Runs a speech session started from begin and notify parameter strings with no byte payload,
 * reporting to a DataListener; destroying it only logs and returns true.
 */
package com.iflytek.tts;

import android.content.Context;

import com.iflytek.msc.data.SessionTask;
import com.iflytek.msc.session.SpeechTask;
import com.iflytek.msc.util.Log2;

public class NamedSession extends SpeechTask {
	public NamedSession() {
		super(null, null);
	}

	/**
	 * Overwrites the inherited task, so only the newest SessionTask stays referenced.
	 */
	public void startSession(Context context, DataListener listener,
			String session_begin_params, String session_notify_params) {
		task = new SessionTask(context);
		((SessionTask) task).start(new SpeechTask.CallbackHolder(listener),
				session_begin_params, session_notify_params);
	}

	@Override
	protected boolean onDestroy() {
		Log2.log(new StringBuilder(String.valueOf(getName()))
				.append(" destory success").toString());
		return true;
	}
}
