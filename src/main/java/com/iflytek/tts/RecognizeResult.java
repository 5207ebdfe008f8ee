/*
 * Mutable holder for one recognition result: its text, a confidence that starts at 100, and a list
 * of string-to-string maps.
 */
package com.iflytek.tts;

import java.util.ArrayList;
import java.util.HashMap;

public class RecognizeResult {
	public String text = "";

	public int confidence = 100;

	public ArrayList<HashMap<String, String>> items = null;

	public RecognizeResult() {
		items = new ArrayList<HashMap<String, String>>();
	}
}
