/*
 * Fills in AudioTask's hooks so audio is recorded before the recognizer session opens.
 * finishRecording begins the session and moves to stoprecord; pollResult then calls
 * readAudio(false) with a 40 ms pause while it returns true, and once it returns false writes the
 * final empty chunk and moves to waitresult.
 */
package com.iflytek.msc.recognition;

import android.content.Context;

import com.iflytek.msc.session.SpeechSession.SessionStatus;
import com.iflytek.tts.SpeechException;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RecordTask extends AudioTask {

	public RecordTask(Context context) {
		super(context);
	}

	public RecordTask(ConcurrentLinkedQueue<byte[]> audioQueue, Context context) {
		super(audioQueue, context);
	}

	@Override
	void finishRecording() throws SpeechException, IOException,
			InterruptedException {
		session.sessionBegin(context, sessionName,getParams() ,grammarId, needsResult);
		setStatus(SessionStatus.stoprecord);
	}

	@Override
	void pollResult() throws SpeechException, IOException,
			InterruptedException {
		if (readAudio(false)) {
			Thread.sleep(40);
		} else {
			session.endAudio();
			setStatus(SessionStatus.waitresult);
		}
	}
	
}
