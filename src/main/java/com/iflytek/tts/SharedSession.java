/*
 * Singleton-style holder whose destroy shuts down MscLifecycle and clears the instance only if
 * shutdown succeeds.
 */
package com.iflytek.tts;

import com.iflytek.msc.lifecycle.MscLifecycle;
import com.iflytek.msc.session.SpeechTask;

public class SharedSession extends SpeechTask {
	private static SharedSession instance = null;

	protected SharedSession() {
		super(null, null);
	}

	public static SharedSession getInstance() {
		return instance;
	}

	/**
	 * Returns true without shutting anything down when there is no instance.
	 */
	@Override
	protected boolean onDestroy() {
		boolean ret = true;
		if (instance == null) {
			return ret;
		}
		ret = MscLifecycle.shutdown();
		if (ret) {
			instance = null;
		}
		return ret;
	}
}
