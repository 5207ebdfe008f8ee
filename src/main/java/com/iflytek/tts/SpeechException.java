/*
 * Speech error carrying a type, a code and a localized description. The type-and-code constructor
 * maps code 30000 to 20000 plus the type, and when the type is 30000 it derives one from the
 * code's value or range; the description is then looked up by type in LocalStrings. getAction
 * turns the type into a suggested user action, and describe formats the code and description for
 * display.
 */
package com.iflytek.tts;

import com.iflytek.strings.LocalStrings;

public class SpeechException extends Exception {
	private static final long serialVersionUID = 4434424251478985596L;
	public static final int ERROR_UNKNOWN = 30000;
	public static final int ERROR_NETSET = 1;
	public static final int ERROR_SERVER = 2;
	public static final int ERROR_DATA = 3;
	public static final int ERROR_TIMEOUT = 4;
	public static final int ERROR_AUTH = 5;
	public static final int ERROR_QUOTA = 6;
	public static final int ERROR_LOGIN = 7;
	public static final int ERROR_AUDIO = 8;

	public static final int ERROR_ENCODING = 9;

	public static final int ERROR_LIMIT = 10;

	public static final int ERROR_BUSY = 11;

	public static final int ERROR_PARAM = 12;

	public static final int ERROR_CANCELLED = 13;

	public static final int ERROR_RESOURCE = 14;

	public static final int ERROR_VOICE = 15;

	public static final int ERROR_LANGUAGE = 16;

	public static final int ERROR_SAMPLE_RATE = 17;

	public static final int ERROR_NO_MATCH = 18;

	public static final int ERROR_SPEAKER = 19;

	public static final int ERROR_RECORD = 20;

	public static final int ERROR_PLAYBACK = 21;

	public static final int ERROR_SCORE = 22;

	public static final int ERROR_SERIAL = 23;

	public static final int ERROR_VERSION = 24;

	private int errorType = 0;
	private int errorCode = 0;
	private String description = "";

	/**
	 * Wraps any exception as type 8 with code 30000, keeping the cause's toString as the
	 * description; the cause itself is not stored.
	 */
	public SpeechException(Exception cause) {
		this.errorCode = 30000;
		this.errorType = 8;
		this.description = cause.toString();
	}

	public SpeechException(int type, int code) {
		this.errorType = type;
		this.errorCode = code;
		// Example: new SpeechException(19, 30000) gives code 20019 and keeps type 19.
		if (this.errorCode == 30000)
			this.errorCode = (20000 + type);
		// an unknown type is derived from the server error code
		if (this.errorType == 30000) {
			// Types start at 2 unless a code rule below matches; type 30000 with code 10205 falls
			// in 10200 to 10299 and becomes 3, while type 30000 with code 30000 first makes code
			// 50000, which matches no rule and stays 2.
			this.errorType = 2;
			if ((10118 == this.errorCode) || (10118 == this.errorCode)) {
				this.errorType = 11;
			} else if ((10106 == this.errorCode) || (10107 == this.errorCode)
					|| (10124 == this.errorCode)) {
				this.errorType = 7;
			} else if ((this.errorCode >= 10200) && (this.errorCode < 10300)) {
				this.errorType = 3;
			} else if ((10117 == this.errorCode) || (10101 == this.errorCode)) {
				this.errorType = 16;
			} else if (10113 == this.errorCode) {
				this.errorType = 17;
			} else if ((this.errorCode >= 10400) && (this.errorCode < 10407)) {
				this.errorType = 18;
			} else if (this.errorCode < 11000 || this.errorCode >= 11100) {
				if(this.errorCode == 10129)
					this.errorType = 19;
				else if(this.errorCode == 10109)
					this.errorType = 20;
				else if(this.errorCode == 10702)
					this.errorType = 21;
				else if ((this.errorCode >= 10500) && (this.errorCode < 10600))
					this.errorType = 22;
			} else {
				if(this.errorCode == 11005)
					this.errorType = 23;
				else if(this.errorCode == 11006)
					this.errorType = 24;
				else
					this.errorType = 18;
			}
		}
		// Looked up after remapping so the text matches the final type.
		this.description = LocalStrings.getError(this.errorType);
	}

	public int getErrorType() {
		return this.errorType;
	}

	/**
	 * With time true the text starts with a code line, detail 0, a full-width colon, for example
	 * 20019 and a newline, then detail 1, a colon and the description ending in a period.
	 */
	public String describe(boolean time) {
		String msg = "";
		if (time) {
			msg = new StringBuilder(String.valueOf(msg)).append(
					LocalStrings.getDetail(0)).append("：").toString();
			msg = new StringBuilder(String.valueOf(msg)).append(this.errorCode)
					.toString();
			msg = new StringBuilder(String.valueOf(msg)).append("\n").toString();
		}
		msg = new StringBuilder(String.valueOf(msg)).append(
				LocalStrings.getDetail(1)).append("：").toString();
		msg = new StringBuilder(String.valueOf(msg)).append(this.description)
				.append(".").toString();
		return msg;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Type 1 maps to NETSET; 2, 3 and 5 to MORE; 13 to CANCEL; every other type, including 0,
	 * falls back to RETRY.
	 */
	public ErrorAction getAction() {
		ErrorAction action = ErrorAction.RETRY;
		switch (this.errorType) {
		case 1:
			action = ErrorAction.NETSET;
			break;
		case 2:
		case 3:
		case 5:
			action = ErrorAction.MORE;
			break;
		case 13:
			action = ErrorAction.CANCEL;
		}
		return action;
	}

	@Override
	public String toString() {
		// Always includes the error code line.
		return describe(true);
	}

	public static enum ErrorAction {
		NETSET, RETRY, MORE, CANCEL;
	}
}
