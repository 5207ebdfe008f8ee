/*
 * Speech recognizer kept as a process-wide singleton: getInstance builds it once, and later calls
 * return the same object whatever context or appid they pass. startListening runs an AudioTask,
 * while recognizePcm runs a RecordTask over a caller-supplied queue of byte arrays. Both report
 * through a RecognizerListenerAdapter, which reposts each callback to the main looper as a Message
 * that RecognizerHandler delivers. recordStartTime and firstResultLatency are shared between the
 * adapter and endRecord to time the first result. Methods that swap or read the task lock on the
 * inherited lock object.
 */
package com.iflytek.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.SdkConfig;
import com.iflytek.msc.recognition.AudioTask;
import com.iflytek.msc.recognition.RecognizerSession;
import com.iflytek.msc.recognition.RecordTask;
import com.iflytek.msc.session.SpeechTask;
import com.iflytek.msc.util.AudioDump;
import com.iflytek.msc.util.Log2;
import com.iflytek.msc.util.Trace;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Recognizer extends SpeechTask {
	/**
	 * Set only by getInstance and cleared by onDestroy once the session layer reports a successful
	 * release.
	 */
	private static Recognizer instance = null;
	/**
	 * Elapsed-realtime mark from the latest begin of speech or record end; the first-result
	 * latency is measured from it.
	 */
	private long recordStartTime = 0L;
	/**
	 * Zero means no result has arrived yet in the current listen; startListening resets it,
	 * recognizePcm does not.
	 */
	private long firstResultLatency = 0L;
	/**
	 * Filled from the task's queue when an error is reported, so getAudioQueue returns the queue
	 * of the last session that ended.
	 */
	protected ConcurrentLinkedQueue<byte[]> audioQueue = null;

	/**
	 * Later calls ignore their context and appid and return the first instance.
	 */
	public static Recognizer getInstance(Context context, String appid) {
		if (instance == null) {
			instance = new Recognizer(context, appid);
		}
		return instance;
	}

	public static Recognizer peekInstance() {
		return instance;
	}

	protected Recognizer(Context context, String appid) {
		super(context, appid);
	}

	/**
	 * isTotal selects the session layer's cumulative downflow value; otherwise the static per-task
	 * counter is read.
	 */
	public int getDownFlow(boolean isTotal) {
		synchronized (this.lock) {
			int flow = 0;
			if (isTotal)
				flow = RecognizerSession.getGlobalParam("downflow");
			else {
				flow = AudioTask.DOWN_FLOW;
			}
			return flow;
		}
	}

	public int getEngineState() {
		return MscNative.getState();
	}

	public void setVolume(int volume) {
		MscNative.setVolume(volume);
	}

	public void setSampleRate(MscNative.SampleRate sampleRate) {
		MscNative.setSampleRate(sampleRate);
	}

	/**
	 * When the engine is not initialized the error still goes through the adapter, so the listener
	 * hears it on the main thread as type 19 with code 30000, which SpeechException turns into
	 * code 20019.
	 */
	public void startListening(RecognizeListener listener, String language,
			String grammarId, String param) {
		synchronized (this.lock) {
			RecognizerListenerAdapter adapter = new RecognizerListenerAdapter(
					listener);
			if (!isInitialized()) {
				adapter.onError(new SpeechException(19, 30000));
			} else {
				// Trace is reset per session and the latency marker cleared so the next first
				// result is timed afresh.
				Trace.init();
				Trace.log("start recognize", true);
				this.firstResultLatency = 0L;
				// The new task replaces the previous one; endRecord and the adapter's onError act
				// on whichever task is current.
				this.task = new AudioTask(this.context);
				((AudioTask) this.task).start(language, grammarId, param,
						adapter);
				Log2.log("MscRecognizer, startListening mIsr = " + this.task);
			}
		}
	}

	/**
	 * Returns true whether the task started or only an error callback was posted; Trace and
	 * firstResultLatency are not reset here.
	 */
	public boolean recognizePcm(RecognizeListener listener,
			ConcurrentLinkedQueue<byte[]> audioQueue, String language,
			String grammarId, String param) {
		synchronized (this.lock) {
			RecognizerListenerAdapter adapter = new RecognizerListenerAdapter(
					listener);
			if (!isInitialized()) {
				adapter.onError(new SpeechException(19, 30000));
			} else {
				this.task = new RecordTask(audioQueue, this.context);
				((AudioTask) this.task).start(language, grammarId, param,
						adapter);
				Log2.log("recognizePcm mIsr = " + this.task);
			}
		}
		return true;
	}

	public int getUpFlow(boolean isTotal) {
		synchronized (this.lock) {
			int flow = 0;
			if (isTotal)
				flow = RecognizerSession.getGlobalParam("upflow");
			else {
				flow = AudioTask.UP_FLOW;
			}
			return flow;
		}
	}

	/**
	 * Registers the recognition session layer with the context and appid before the inherited
	 * initialization runs.
	 */
	@Override
	protected void initEngine() throws Exception {
		RecognizerSession.init(this.context, this.appId);
		super.initEngine();
	}

	/**
	 * A repeat call after a successful release returns true at once; if release fails the
	 * singleton is kept so destroying can be tried again.
	 */
	@Override
	protected boolean onDestroy() {
		boolean ret = true;
		if (instance == null) {
			return ret;
		}
		ret = RecognizerSession.release();
		if (ret) {
			instance = null;
		}
		return ret;
	}

	/**
	 * Does nothing before any task exists; otherwise it resets the timing mark so the first
	 * result's latency counts from the end of recording.
	 */
	public void endRecord() {
		synchronized (this.lock) {
			if (this.task != null) {
				Trace.log("end record", false);
				this.recordStartTime = SystemClock.elapsedRealtime();
				((AudioTask) this.task).endRecord();
			}
		}
	}

	public ConcurrentLinkedQueue<byte[]> getAudioQueue() {
		synchronized (this.lock) {
			return this.audioQueue;
		}
	}

	/**
	 * Called from the task's thread and forwards each event as a Message to a main-looper handler;
	 * codes are 0 error, 1 volume, 2 begin of speech, 3 record end, 4 results, 5 end of speech.
	 */
	final class RecognizerListenerAdapter implements RecognizeListener {
		RecognizeListener listener = null;

		/**
		 * Each adapter owns its own handler bound to the main looper, so listener methods run on
		 * the main thread.
		 */
		private Handler handler = new RecognizerHandler(this,
				Looper.getMainLooper());

		public RecognizerListenerAdapter(
				RecognizeListener paramRecognizeListener) {
			this.listener = paramRecognizeListener;
		}

		@Override
		public void onVolume(int volume) {
			// Volume travels in arg1, where RecognizerHandler reads it back.
			Message msg = this.handler.obtainMessage(1, volume, 0, null);
			this.handler.sendMessage(msg);
		}

		@Override
		public void onResult(ArrayList<RecognizeResult> results, boolean isLast) {
			// Only when SdkConfig.debug is set is the latency computed, once per listen: a
			// baseline of 5000 ms and a first result at 5800 ms logs 800.
			if (SdkConfig.debug) {
				if (Recognizer.this.firstResultLatency == 0L) {
					Recognizer.this.firstResultLatency = (SystemClock
							.elapsedRealtime() - Recognizer.this.recordStartTime);
					Trace.logLatency(Recognizer.this.firstResultLatency);
				}
				for (int i = 0; i < results.size(); i++) {
					if (!isLast) {
						Trace.log("result arrived:", results.get(i).text);
					} else
						Trace.log("all result arrived:", results.get(i).text);
				}
			}
			// isLast is encoded as arg1 1 or 0 and the results list rides in obj.
			Message msg = this.handler.obtainMessage(4, isLast ? 1 : 0, 0,
					results);
			this.handler.sendMessage(msg);
		}

		@Override
		public void onError(SpeechException error) {
			// Before reporting, the task's queue is kept on the recognizer and, when the task
			// params carry a non-empty aap path, saved to that path.
			if (Recognizer.this.task != null) {
				Recognizer.this.audioQueue = ((AudioTask) Recognizer.this.task)
						.getQueue();
				String aapPath = Recognizer.this.task.getParams().get("aap");
				if (!TextUtils.isEmpty(aapPath)) {
					AudioDump.save(Recognizer.this.audioQueue, aapPath);
				}
			}
			Trace.log("session end", true);
			Trace.logPrefixed(Recognizer.this.context, "iat_");

			// Sent even when no task exists, as in the not-initialized case.
			Message msg = this.handler.obtainMessage(0, error);
			this.handler.sendMessage(msg);
		}

		@Override
		public void onEndOfSpeech() {
			Message msg = this.handler.obtainMessage(5);
			this.handler.sendMessage(msg);
		}

		@Override
		public void onBeginOfSpeech() {
			Log2.log("onBeginOfSpeech");

			Trace.log("start record", true);

			// Whichever of begin of speech or record end happens last sets the latency baseline.
			Recognizer.this.recordStartTime = SystemClock.elapsedRealtime();
			Message msg = this.handler.obtainMessage(2, 0, 0, null);
			this.handler.sendMessage(msg);
		}

		@Override
		public void onRecordEnd() {
			Trace.log("end record", false);
			Recognizer.this.recordStartTime = SystemClock.elapsedRealtime();
			Message msg = this.handler.obtainMessage(3, 0, 0, null);
			this.handler.sendMessage(msg);
		}
	}
}
