/*
 * Picks one of three text tables through the static language code (0 Chinese default, 1 English, 2
 * traditional Chinese) set by setLocale, and returns entries by index with a fallback when the
 * index is out of range. The code is process-wide, so one setLocale call changes the text every
 * later caller gets.
 */
package com.iflytek.strings;

import java.util.Locale;

public class LocalStrings {

	public static String text = null;
	
	private static boolean isReady = false;
	
	private static int language = 0;

	private LocalStrings() {

	}

	public static String getText(int index) {
		String[] statusTexts = DefaultStrings.statusTexts;
		if (language == 1) {
			statusTexts = EnglishStrings.statusTexts;
		} else if (language == 2) {
			statusTexts = TraditionalStrings.statusTexts;
		}
		if (index >= 0 && index < statusTexts.length) {
			return statusTexts[index];
		} else {
			return "";
		}
	}
	
	public static void setLocale(Locale locale) {
		if (null != locale) {
			// Only an exact match counts: Locale.US differs from Locale.ENGLISH and falls back to
			// 0; a null locale keeps the current choice.
			if (locale.equals(Locale.ENGLISH)) {
				language = 1;
			}else if(locale.equals(Locale.TRADITIONAL_CHINESE)){
				language = 2;
			}
			else {
				language = 0;
			}
		}
	}

	public static boolean isInitialized() {
		return isReady;
	}
	
	
	/**
	 * 根据索引获取标签字符串
	 * @param index 标签索引
	 */
	public static String getLabel(int index) {
		String[] labels = DefaultStrings.labels;
		if (language == 1) {
			labels = EnglishStrings.labels;
		}else if(language == 2){
			labels = TraditionalStrings.labels;
		}
		if (index >= 0 && index < labels.length) {
			return labels[index];
		} else {
			return "";
		}
	}

	/** 根据索引获取一个字符串列表 */
	public static String[] getTextGroup(int index) {
		String[][] tips = DefaultStrings.tips;
		if (language == 1) {
			tips = EnglishStrings.tips;
		}else if(language == 2 ){
			tips = TraditionalStrings.tips;
		}
		if (index >= 0 && index < tips.length) {
			return tips[index];
		} else {
			// Unlike the other getters, an out-of-range index gives null rather than an empty
			// string.
			return null;
		}
	}

	/**
	 * 获取错误提示
	 */
	public static String getError(int index) {
		String[] errorMessages = DefaultStrings.errorMessages;
		if (language == 1) {
			errorMessages = EnglishStrings.errorMessages;
		}else if(language == 2){
			errorMessages = TraditionalStrings.errorMessages;
		}
		// Index 0 and out-of-range indexes return the generic "unexpected error" label from
		// getDetail(2); for example getError(0) in English gives "Unexpected error".
		if (index > 0 && index < errorMessages.length) {
			return errorMessages[index];
		}
		return getDetail(2);
	}

	public static String getDetail(int index) {
		String[] errorLabels = DefaultStrings.errorLabels;
		if (language == 1) {
			errorLabels = EnglishStrings.errorLabels;
		}else if(language == 2){
			errorLabels = TraditionalStrings.errorLabels;
		}
		if (index >= 0 && index < errorLabels.length) {
			return errorLabels[index];
		} else {
			return "";
		}
	}
}
