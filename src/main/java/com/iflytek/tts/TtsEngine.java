/*
 * Synthesize-and-speak facade kept as a singleton and built over the SynthEngine singleton. speak
 * refuses to start while an earlier Session is not stopped; otherwise it creates a fresh Session
 * and Player from the parameters and starts synthesis with an internal SessionListener. pause,
 * resume and stop act only once both a player and a session exist. release and destroy first
 * cancel synthesis and close the session and player, then drop the singleton only if the engine
 * call succeeds.
 */
package com.iflytek.tts;

import android.content.Context;

import com.iflytek.audio.Player;
import com.iflytek.audio.Session;
import com.iflytek.msc.util.Trace;
import com.iflytek.params.ParamStore;
import com.iflytek.params.ParamType;

import java.util.ArrayList;

public class TtsEngine {
	/**
	 * Handed to SynthEngine.synthesize so synthesis events reach this engine rather than the
	 * caller directly.
	 */
	private SessionListener internalListener;
	private static TtsEngine instance = null;
	Context context = null;
	SynthEngine synthEngine = null;
	Session session = null;
	Player player = null;
	SynthListener listener = null;
	/**
	 * Taken from the tbt parameter, 0 when it is absent.
	 */
	int sentenceTimeout = 0;
	/**
	 * Reset to false at each accepted speak.
	 */
	boolean ended = false;
	/**
	 * Passed to Session.resume as its callback.
	 */
	Session.Callback endForwarder;

	private TtsEngine(Context c, String appid) {
		this.internalListener = new InternalSessionListener(this);

		this.endForwarder = new SessionEventListener(this);

		this.context = c.getApplicationContext();
		this.synthEngine = SynthEngine.getInstance(this.context, appid);
	}

	public static TtsEngine getInstance() {
		return instance;
	}

	/**
	 * Only the first call's context and appid are used.
	 */
	public static TtsEngine getOrCreate(Context c, String appid) {
		if (instance == null) {
			instance = new TtsEngine(c, appid);
		}
		return instance;
	}

	public int getDownFlow(boolean reset) {
		return this.synthEngine.getDownFlow(reset);
	}

	/**
	 * Both refusal paths report type 19 with code 20019 to the caller's onEnd through a throwaway
	 * adapter, so it arrives on the main thread.
	 */
	public void speak(String text, String params, SynthListener listener) {
		if (!this.synthEngine.isInitialized()) {
			this.synthEngine.new SynthListenerAdapter(new EndForwarder(
					listener)).onEnd(new SpeechException(19, 30000));
		} else if (session != null
				&& session.getState() != Session.State.STOPED) {
			this.synthEngine.new SynthListenerAdapter(new EndForwarder(
					listener)).onEnd(new SpeechException(19, 30000));
		} else {
			// Fields are replaced only on this path, so a refused call leaves the running session
			// and its listener untouched.
			this.listener = listener;
			this.session = new Session(this.context);
			ParamStore ps = new ParamStore(params, ParamType.DEFAULT);
			String tap = ps.get("tap");
			// The player is built with the app id from MscNative and the tap parameter, then given
			// the text as its source.
			this.player = new Player(this.context, MscNative.getAppId(), false,
					tap);
			this.player.setSource(text);
			this.sentenceTimeout = ps.getInt("tbt", 0);
			this.ended = false;

			Trace.init();
			Trace.log("Tts session begin", true);

			this.synthEngine.synthesize(text, params, this.internalListener);
		}
	}

	/**
	 * type is passed through to SynthEngine.releaseEngine, and the singleton is cleared only when
	 * that returns true.
	 */
	public boolean release(int type) {
		releaseResources();
		boolean ret = this.synthEngine.releaseEngine(type);
		if (ret) {
			instance = null;
		}
		return ret;
	}

	public int getUpFlow(boolean reset) {
		return this.synthEngine.getUpFlow(reset);
	}

	public Session.State getState() {
		// Reports STOPED until speak has created both a player and a session.
		return this.player == null || this.session == null ? Session.State.STOPED
				: this.session.getState();
	}

	public void pause() {
		if (this.player != null && this.session != null) {
			this.session.pause();
		}
	}

	public void resume() {
		if (this.player != null && this.session != null) {
			this.session.resume(this.player, this.endForwarder);
		}
	}

	public void stop() {
		if (this.player != null && this.session != null) {
			this.session.stop();
		}
	}

	/**
	 * Each part is checked for null separately, so this can run before any speak.
	 */
	public void releaseResources() {
		if (synthEngine != null) {
			this.synthEngine.cancel();
		}

		if (session != null) {
			this.session.close();
		}

		if (player != null) {
			this.player.destroy();
		}
	}

	public void setBackgroundSound(String filepath) {
		this.synthEngine.setBackgroundSound(filepath);
	}

	public void setPitch(int pitch) {
		this.synthEngine.setPitch(pitch);
	}

	public void setSampleRate(MscNative.SampleRate sampleRate) {
		this.synthEngine.setSampleRate(sampleRate);
	}

	public void setSpeed(int speed) {
		this.synthEngine.setSpeed(speed);
	}

	public void setVoiceName(String name) {
		this.synthEngine.setVoiceName(name);
	}

	public void setVolume(int volume) {
		this.synthEngine.setVolume(volume);
	}

	/**
	 * Like release, but finishes with destroyEngine.
	 */
	public boolean destroy() {
		releaseResources();
		boolean ret = this.synthEngine.destroyEngine();
		if (ret) {
			instance = null;
		}
		return ret;
	}

	/**
	 * Forwards only onEnd, for errors reported before any synthesis starts; the other callbacks
	 * are empty.
	 */
	private final class EndForwarder implements SessionListener {
		private SynthListener listener = null;

		public EndForwarder(SynthListener paramSynthListener) {
			this.listener = paramSynthListener;
		}

		@Override
		public void onBuffer(ArrayList<byte[]> buffer, int percent,
				int beginPos, int endPos) {
		}

		@Override
		public void onEnd(SpeechException exception) {
			if (this.listener != null)
				this.listener.onEnd(exception);
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakEnd() {
		}
	}
}
