/*
 * English counterparts of DefaultStrings, chosen by LocalStrings when the locale is English; each
 * array keeps the same length and order as its Chinese twin, so one index means the same text in
 * both.
 */
package com.iflytek.strings;

/**
 * 界面提示文字-英文版
 * 
 */
public class EnglishStrings {

	/**
	 * Fourteen entries, matching DefaultStrings.labels; the last two are the multi-line usage
	 * hints, the second without the fourth point.
	 */
	public static String[] labels = { "Powered by <a href=\"http://dev.voice.example/msc/help.html\">ExampleVoice</a> ", "http://dev.voice.example/msc/help.html", "I know", "Details", "Cancel",
			"Done", "Settings", "More", "Restart", "Retry", "Replay", "Request result",
			"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n4.Severel words can be once",
			"1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n" };

	public static String[] statusTexts = { "Help", "Connecting server...", "Speak now", "Getting result...",
			"Getting audio...", "Error", "TTS Powered by ExampleVoice", "Uploading data" };


	public static final String[][] tips = {
			{ "Please keep calm tone and moderate speech", "Away from mic about 10 centimeters", "Please use it in a relative quiet environment","Severel words can be once"},
			{ "Please keep calm tone and moderate speech", "Away from mic about 10 centimeters", "Please use it in a relative quiet environment"}, 
			{"ExampleVoice Speech  Communicate immensely"} };
	
	/**
	 * Twenty-five entries with an empty slot 0, aligned with DefaultStrings.errorMessages so an
	 * error index such as 7 gives "Invalid parameter" here and the same meaning in Chinese.
	 */
	public static String[] errorMessages = { "", "Network failure", "Connect timeout", "Invalid network connection",
			"Permission denied", "Invalid result", "Connect to server failed", "Invalid parameter", "Unexpected error",
			"Recording failed", "No match", "No speech detected", "Coding error", "Invalid text", "Open file failed",
			"Audioplayer error", "Out of memory", "Text overflow", "Login check failed", "Network is busy",
			"Invalid data","Invalid grammar", "Local resource failed","invalid user","invalid password"};
	
	public static String[] errorLabels = { "Error code", "Error reason", "Unexpected error" };
	
}
