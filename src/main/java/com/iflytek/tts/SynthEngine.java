/*
 * Speech synthesis engine kept as a singleton, built once by getInstance and cleared by onDestroy
 * after SynthRuntime releases. Voice settings go straight to MscNative, while synthesize starts a
 * SynthTask with the text and parameters and then starts the runtime. Task callbacks pass through
 * a SynthListenerAdapter that reposts each one to the main looper, where SynthHandler calls the
 * caller's SessionListener.
 */
package com.iflytek.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.session.SpeechTask;
import com.iflytek.msc.synthesis.SynthRuntime;
import com.iflytek.msc.synthesis.SynthTask;
import com.iflytek.msc.util.Log2;

import java.util.ArrayList;

public class SynthEngine extends SpeechTask {
	private static SynthEngine instance = null;

	public static SynthEngine getInstance(Context context, String appid) {
		if (instance == null) {
			instance = new SynthEngine(context, appid);
		}
		return instance;
	}

	public static SynthEngine peekInstance() {
		return instance;
	}

	private SynthEngine(Context context, String appid) {
		super(context, appid);
	}

	/**
	 * isTotal reads the runtime's cumulative downflow; otherwise the static per-task counter.
	 */
	public int getDownFlow(boolean isTotal) {
		int flow = 0;
		flow = isTotal ? SynthRuntime.getGlobalParam("downflow")
				: SynthTask.DOWN_FLOW;
		return flow;
	}

	public void setPitch(int pitch) {
		MscNative.setPitch(pitch);
	}

	public void setSampleRate(MscNative.SampleRate sampleRate) {
		MscNative.setTtsSampleRate(sampleRate);
	}

	public void setSpeed(int speed) {
		MscNative.setSpeed(speed);
	}

	public void setVoiceName(String name) {
		MscNative.setVoiceName(name);
	}

	public void setBackgroundSound(String filepath) {
		MscNative.setBackgroundSound(filepath);
	}

	public void setVolume(int volume) {
		MscNative.setTtsVolume(volume);
	}

	/**
	 * Synchronized on the engine so two synthesize calls cannot interleave their task swap;
	 * returns false when not initialized, otherwise whatever SynthRuntime.start reports.
	 */
	public synchronized boolean synthesize(String text, String params,
			SessionListener listener) {
		SynthListenerAdapter adapter = new SynthListenerAdapter(listener);
		boolean ret = false;
		if (!isInitialized()) {
			// The not-initialized error, type 19 with code 20019, still reaches the listener
			// through the main-looper handler.
			adapter.onEnd(new SpeechException(19, 30000));
		} else {
			this.task = new SynthTask(this.context);
			((SynthTask) this.task).start(text, params, adapter);
			ret = SynthRuntime.start();
		}
		return ret;
	}

	public int getUpFlow(boolean isTotal) {
		int flow = 0;
		flow = isTotal ? SynthRuntime.getGlobalParam("upflow")
				: SynthTask.UP_FLOW;
		return flow;
	}

	@Override
	protected void initEngine() throws Exception {
		SynthRuntime.init(this.context, this.appId);
		super.initEngine();
	}

	@Override
	protected boolean onDestroy() {
		boolean ret = true;
		if (instance == null) {
			return ret;
		}
		ret = SynthRuntime.release();
		if (ret) {
			instance = null;
		}
		return ret;
	}

	/**
	 * Message codes: 1 end with the exception in obj, 2 speak begin, 3 buffer with begin and end
	 * positions in arg1 and arg2, 4 speak end.
	 */
	public class SynthListenerAdapter implements SessionListener {
		SessionListener listener = null;

		/**
		 * Latest percent from onBuffer; the handler reads this field when the message runs, so it
		 * can be newer than the percent sent with that buffer.
		 */
		int percent = 0;

		private Handler handler = new SynthHandler(this, Looper.getMainLooper());

		public SynthListenerAdapter(SessionListener paramSessionListener) {
			this.listener = paramSessionListener;
		}

		@Override
		public void onSpeakBegin() {
			Message.obtain(this.handler, 2, 0, 0).sendToTarget();
		}

		@Override
		public void onEnd(SpeechException exception) {
			Message.obtain(this.handler, 1, exception).sendToTarget();
		}

		@Override
		public void onBuffer(ArrayList<byte[]> data, int percent,
				int beginPos, int endPos) {
			// Stored on the adapter because the message's two int args already carry the
			// positions.
			this.percent = percent;
			Log2.log(new StringBuilder("BUFFER length = ").append(data.size())
					.append(" percent=").append(percent).append(" beginpos=")
					.append(beginPos).append(" endPos=").append(endPos)
					.toString());
			Message.obtain(this.handler, 3, beginPos, endPos, data)
					.sendToTarget();
		}

		@Override
		public void onSpeakEnd() {
			Message.obtain(this.handler, 4, null).sendToTarget();
		}
	}
}
