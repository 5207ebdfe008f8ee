/*
 * Records microphone audio into a local file and reports back to a webview callback with either
 * the file's web path or an error. startRecording keeps a single static instance and builds a new
 * one only when none exists or its MediaRecorder was released. It then stores the options and
 * callback id, configures the recorder, and prepares and starts it. stopRecording must follow a
 * started recording: it stops and releases the recorder, clears the static instance and sends the
 * success callback. RecordOptions turns the JS options into a sampling rate and a resolved local
 * file path.
 */
package io.dcloud.feature.audio;

import android.media.MediaRecorder;

import io.dcloud.common.adapter.io.FileUtil;
import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.core.ActionContext;
import io.dcloud.common.util.JSONUtil;
import io.dcloud.common.util.ObjectUtil;
import io.dcloud.common.util.StringUtils2;

import org.json.JSONObject;

/**
 * Wrapper for native API
 */
@SuppressWarnings("deprecation")
class AudioRecorder extends RecorderBase {
	/**
	 * Shared across calls, so only one recording is tracked at a time; it is replaced once its
	 * recorder has been set to null.
	 */
	private static AudioRecorder sInstance;
	MediaRecorder recorder;
	RecordOptions options;
	String callbackId;
	
	private AudioRecorder() {
	}
	
	 static AudioRecorder startRecording(RecordOptions opts, String cId) {
		if(sInstance == null || sInstance.recorder == null) {
			sInstance = new AudioRecorder();
			sInstance.recorder = new MediaRecorder();
		}
		sInstance.options = opts;
		sInstance.callbackId = cId;
		MediaRecorder rr = sInstance.recorder;
		try{
			// Initiate recorder
			rr.reset();
			rr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			String recFile = opts.filePath;
			// Parent directories are created first so that setOutputFile and prepare can write to
			// the path.
			if(!FileUtil.exists(recFile)) {
				FileUtil.createDirs(FileUtil.getParentPath(recFile));
			}
			rr.setOutputFile(recFile);
			try {
				rr.setAudioSamplingRate(opts.sampleRate);
				
				// The rate picks the container and encoder: 44100 gives 3GP with AAC, 16000 gives
				// AMR_WB, 8000 gives AMR_NB, and any other rate uses the platform defaults.
				if(opts.sampleRate == 44100) {
					rr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					// 支持AAC 编码
				    rr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				} else if(opts.sampleRate == 16000) {
					rr.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
					rr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
				} else if(opts.sampleRate == 8000) {
					rr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					rr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				} else {
					rr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
					rr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				}
			} catch (Exception e) {
				// reset clears all earlier configuration, so the source and output file must be
				// set again before the fallback AMR_NB encoding is applied.
				rr.reset();
				rr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
				rr.setOutputFile(recFile);
				Logger.error("AudioRecorder.getRecorderInstence", e);
				// 根据编码格式选择录音音频文件格式
				if (ObjectUtil.isEquals(sInstance.options.format, "")) {
					rr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				} else {
					if (DeviceInfo.sdkVersion >= 10) {
						rr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					} else {
						rr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
					}
				}
				rr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
			rr.prepare();
			rr.start();
		} catch(Exception e) {
			e.printStackTrace();
			// A failed start releases the recorder and clears it, so the next startRecording
			// builds a fresh one; the error is sent with code 3.
			rr.release();
			sInstance.recorder = null;
			sInstance.callbackError(e.getMessage());
		}
		return sInstance;
	}
	
	private void callbackSuccess() {
		String recPath = options.filePath;
		// The caller receives a web path rather than the local file path.
		String recFile = options.webview.obtainApp().obtainPathResolver().convertToWebPath(recPath);
		StringUtils2.execCallback(options.webview, callbackId, recFile);
	}
	
	private void callbackError(String msg) {
		String s = String.format("{code:%d,message:'%s'}", 3, msg);
		StringUtils2.execErrorCallback(options.webview, callbackId, s, true);
	}
	
	
	public void onStart() {
	}

	public void stopRecording() {
		// This checks and clears the static instance rather than this object, while
		// callbackSuccess uses this object's options and callbackId.
		if(sInstance != null && sInstance.recorder != null) {
			sInstance.recorder.stop();
			sInstance.recorder.release();
			sInstance.recorder = null;
			sInstance = null;
			callbackSuccess();
		}
	}
	
	static class RecordOptions {
		ActionContext webview;
		String filePath;
		String format;
		int sampleRate;
		
		RecordOptions(ActionContext w, JSONObject jsOpts) {
			webview = w;
			// 8000 is passed as the default value when the "samplerate" string is converted.
			sampleRate = ObjectUtil.toInt(JSONUtil.getString(jsOpts, "samplerate"), 8000);
			String fn = JSONUtil.getString(jsOpts, "filename");
			format = ObjectUtil.isEquals(JSONUtil.getString(jsOpts, "format"), "") ? "" : "";
			fn = ObjectUtil.appendSuffix(fn, format);
			// The file name is resolved against the webview's base path.
			filePath = webview.obtainApp().obtainPathResolver().convertToLocalPath(webview.obtainBasePath(), fn);
		}
	}
}
