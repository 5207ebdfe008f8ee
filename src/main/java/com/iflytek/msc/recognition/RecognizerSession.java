/*
 * Wraps the native MSC speech-recognition calls in a per-instance session plus process-wide engine
 * state. Static init and release share one initialized flag under initLock, so QISRInit runs once
 * until a successful QISRFini. An instance is used as sessionBegin, then feedAudio repeatedly and
 * endAudio, then getResult polled until resultOver, then sessionEnd; sessionId holds the native
 * handle between these calls. Two SessionHelper objects receive native output: result for session
 * begin, parameters and results, and vadResult for audio writes and volume.
 */
package com.iflytek.msc.recognition;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.MSC;
import com.iflytek.msc.SessionHelper;
import com.iflytek.msc.log.Log2;
import com.iflytek.params.ParamBuilder;
import com.iflytek.params.ParamStore;
import com.iflytek.tts.SpeechException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

public class RecognizerSession {
	/**
	 * 结果状态
	 */
	public static enum ResultStatus {
		// 无结果
		noResult,
		// 有结果
		hasResult,
		// 结果已用完
		resultOver
	}

	/**
	 * 是否初始化
	 */
	private static volatile boolean initialized = false;
	/**
	 * 初始化锁
	 */
	private static Object initLock = new Object();

	/**
	 * 会话id
	 */
	private char[] sessionId = null;
	/**
	 * 会话结果
	 */
	private SessionHelper result = new SessionHelper();
	/**
	 * 语音检测点
	 */
	private SessionHelper vadResult = new SessionHelper();

	/**
	 * 识别后保存字节数组
	 */
	private byte[] resultBytes = null;

	/**
	 * 初始化msc
	 * @param context
	 * @param params
	 * @throws SpeechException
	 * @throws IOException
	 */
	public static void init(Context context, ParamStore params)
			throws SpeechException, IOException {
		// Holding initLock makes the check-then-init atomic, so two threads cannot both call
		// QISRInit; the flag is volatile so isInitialized can read it without the lock.
		synchronized (initLock) {
			if (!initialized) {
				// Parameters are encoded as gb2312 before reaching the native layer, the same
				// encoding sessionBegin uses.
				byte[] isrParams = ParamBuilder.build(context, true, params)
						.getBytes("gb2312");
				int ret = MSC.QISRInit(isrParams);
				Log2.log("[initIsr]ret:" + ret);
				// The flag is set only on return code 0; on failure it stays false and the code is
				// thrown inside a SpeechException, so a later init tries again.
				initialized = (ret == 0);
				if (!initialized) {
					throw new SpeechException(30000, ret);
				}
			}
		}
	}

	/**
	 * @return whether speech recognition engine is initialized
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * 释放SDK资源
	 */
	public static boolean release() {
		synchronized (initLock) {
			if (initialized == true) {
				// 释放资源
				int ret = MSC.QISRFini();
				// If QISRFini fails the flag stays true so release can be retried; when nothing
				// was initialized, release just reports true.
				if (ret == 0) {
					initialized = false;
				}
				return ret == 0;
			} else {
				return true;
			}
		}
	}

	/**
	 * 获取参数值
	 * 
	 * @param paramName
	 *            参数名称
	 * @return 参数值
	 */
	public static int getGlobalParam(String paramName) {
		int ret = 0;
		if (isInitialized()) {
			try {
				SessionHelper session = new SessionHelper();
				// A null session handle asks for a global parameter, and a fresh SessionHelper
				// keeps instance state untouched.
				int res = MSC.QISRGetParam(null, paramName.getBytes(), session);
				if (res == 0) {
					String s = new String(session.data).trim();
					// A parse failure is caught and logged, leaving ret at 0, the same value
					// returned when the engine is not initialized or the native call fails.
					ret = Integer.parseInt(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log2.log("getMSCValue " + paramName + "=" + ret);

		}
		return ret;
	}

	/**
	 * 开始语音识别和语音检测的准备
	 * 
	 * @param context
	 *            上下文信息
	 * @param sessionName
	 *            会话参数保存名称
	 * @param params
	 *            会话参数
	 * @param grammarID
	 *            语法id
	 * @param needsResult
	 *            是否需要结果
	 * @throws SpeechException
	 * @throws UnsupportedEncodingException 
	 */
	public synchronized void sessionBegin(Context context, String sessionName,
			ParamStore params, String grammarID, boolean needsResult) throws SpeechException, UnsupportedEncodingException {
		String defaultParam = ParamBuilder.build(context, sessionName, params,
				needsResult);
		long startTime = SystemClock.elapsedRealtime();
		// An empty or null grammarID passes null to the native call instead of encoded bytes.
		if (TextUtils.isEmpty(grammarID)) {
			sessionId = MSC.QISRSessionBegin(null,
					defaultParam.getBytes("gb2312"), result);
		} else {
			sessionId = MSC.QISRSessionBegin(grammarID.getBytes("gb2312"),
					defaultParam.getBytes("gb2312"), result);
			Log2.log("sessionBegin grammarId:" + grammarID);
		}

		Log2.log("sessionBegin ErrCode:" + result.errorCode + " time:"
				+ (SystemClock.elapsedRealtime() - startTime));
		// sessionId is assigned before this check, whatever the native call returned.
		if (result.errorCode != 0) {
			throw new SpeechException(30000, result.errorCode);
		}
	}

	/**
	 * 结束语音识别和语音检测
	 * 
	 * @param resultPropertys
	 *            结果参数
	 */
	public synchronized void sessionEnd(String resultPropertys) {
		if (sessionId != null) {
			Log2.log("sessionEnd enter ");
			long startTime = System.currentTimeMillis();
			// resultPropertys is encoded with the platform default charset, not gb2312.
			int end = MSC.QISRSessionEnd(sessionId, resultPropertys.getBytes());
			Log2.log("sessionEnd leavel:" + (end == 0)+" time:"+(System.currentTimeMillis()-startTime));
			// Cleared whatever the native end returned, so further calls do nothing until the next
			// sessionBegin.
			sessionId = null;
		}
	}

	/**
	 * @param audio
	 *            音频数据
	 * @param size
	 *            音频数据长度
	 * @throws SpeechException
	 */
	public synchronized void feedAudio(byte[] audio, int size)
			throws SpeechException {
		// Each chunk is written with sample status 2; endAudio writes its final empty chunk with
		// 4.
		writeAudio(audio, size, 2);
	}

	/**
	 * 获取参数值
	 * 
	 * @param paramName
	 *            参数名称
	 * @return 参数值
	 */
	public synchronized int getParam(String paramName) {
		int ret = 0;
		if (sessionId != null) {
			try {
				// Reuses the instance's result helper, so its data field is overwritten by this
				// read.
				int res = MSC.QISRGetParam(sessionId, paramName.getBytes(),
						result);
				if (res == 0) {
					String s = new String(result.data);
					// Any failure, or no open session, yields 0.
					ret = Integer.parseInt(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log2.log("getParamValue " + paramName + "=" + ret);

		}
		return ret;
	}

	/**
	 * 写入最后一段（空）音频
	 * 
	 * @throws SpeechException
	 */
	public synchronized void endAudio() throws SpeechException {
		writeAudio(new byte[0], 0, 4);

	}

	/**
	 * @return 语音检测状态是否为结束
	 */
	public synchronized boolean isVadEnded() {
		// vadStatus changes only through writeAudio or getVolume, so this reflects the last of
		// those calls; value 3 counts as ended.
		int Epstatus = vadResult.vadStatus;
		Log2.log("Vad Epstatus=" + Epstatus);

		return Epstatus == 3;
	}

	/**
	 * Reads the "volume" parameter of the open session into vadResult and parses its data as an
	 * int, returning 0 if the call fails or the text does not parse.
	 */
	public synchronized int getVolume() {
		int temp = 0;
		int vadret = 0;
		try {
			vadret = MSC.QISRGetParam(sessionId, "volume".getBytes(), vadResult);
			if (vadret == 0) {
				String s = new String(vadResult.data);
				temp = Integer.parseInt(new String(s));
			} else {
				Log2.log("VAD CHECK FALSE");
			}
		} catch (Exception e) {
			Log2.log("getAudioVolume Exception vadret = " + vadret);
		}

		return temp;// 返回音量值
	}

	/**
	 * @return 是否有语音识别的结果
	 */
	public synchronized boolean isResultReady() {
		// ready is copied from vadResult by each writeAudio, so this reflects the most recent
		// audio write; 0 means a result is available.
		return result.ready == 0;
	}

	/**
	 * 得到语音结果二进制流
	 * 
	 * @return
	 */
	public byte[] getResultBytes() {
		// Holds the bytes from the latest getResult call, null before the first one.
		return resultBytes;
	}

	/**
	 * @return 语音识别的结果状态，错误转换为异常抛出。
	 * @throws SpeechException
	 */
	public ResultStatus getResult() throws SpeechException {
		ResultStatus status;
		Date date1 = new Date();
		// The native call fills result's errorCode and resultStatus, and resultBytes is replaced
		// on every call.
		resultBytes = MSC.QISRGetResult(sessionId, result);
		Date date2 =new Date();
		Log2.log("QISRGetResult leavel:"+(resultBytes!=null)+" time:"+(date2.getTime()-date1.getTime()));
		int errorCode = result.errorCode;
		if (errorCode != 0) {
			Log2.log("Result: error errorcode is " + errorCode);
			throw new SpeechException(30000, errorCode);
		}
		int resultStatus = result.resultStatus;
		// For example resultStatus 5 gives resultOver, 0 gives hasResult, and 2 or any other value
		// gives noResult.
		switch (resultStatus) {
		case 5:
			Log2.log("ResultStatus: resultOver" + resultStatus);
			status = ResultStatus.resultOver;
			break;
		case 2:
			Log2.log("ResultStatus: noResult" + resultStatus);
			status = ResultStatus.noResult;
			break;
		case 0:
			Log2.log("ResultStatus: hasResult" + resultStatus);
			status = ResultStatus.hasResult;
			break;
		default:
			status = ResultStatus.noResult;

		}

		return status;
	}

	/**
	 * 写入语音
	 * 
	 * @param audio
	 *            语音数据
	 * @param size
	 *            语音数据长度
	 * @param sampleStatus
	 *            语音状态
	 * @throws SpeechException
	 */
	private synchronized void writeAudio(byte[] audio, int size,
			int sampleStatus) throws SpeechException {
		int ret = MSC.QISRAudioWrite(sessionId, audio, size, sampleStatus,
				vadResult);
		// Copies the readiness flag from the audio write into result so isResultReady can report
		// it without another native call.
		result.ready = vadResult.ready;

		Log2.log("QISRAudioWrite error:" + vadResult.errorCode);
		// The exception carries vadResult.errorCode, filled by the same write.
		if (ret != 0) {
			throw new SpeechException(30000, vadResult.errorCode);
		}
	}

}
