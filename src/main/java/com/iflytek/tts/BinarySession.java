/*
 * Runs a speech session that sends a byte array along with its begin and notify parameter strings
 * and reports back to a DataListener.
 */
package com.iflytek.tts;

import android.content.Context;

import com.iflytek.msc.data.SessionTask;
import com.iflytek.msc.session.SpeechTask;
import com.iflytek.msc.util.Log2;

public class BinarySession extends SpeechTask {
	public BinarySession() {
		super(null, null);
	}

	/**
	 * Each call overwrites the inherited task field with a new SessionTask, so only the latest
	 * session stays reachable from this object.
	 */
	public void startSession(Context context, DataListener listener,
			String session_begin_params, String session_notify_params,
			byte[] binary_data) {
		task = new SessionTask(context);
		((SessionTask) task).start(new SpeechTask.CallbackHolder(listener),
				session_begin_params, session_notify_params, binary_data);
	}

	@Override
	protected boolean onDestroy() {
		Log2.log(new StringBuilder(String.valueOf(getName())).append(
				" destory mInstance=null").toString());
		return true;
	}
}
