/*
 * Contract for a named feature. The constants give built-in feature names as plain strings, for
 * example "Camera". execute runs an action with string arguments and returns a string. register
 * binds a module to an action name, and dispose releases a service by name.
 */
package io.dcloud.common.core;

public interface FeatureModule {
	String MODULE_PAYMENT = "Payment";
	String MODULE_PUSH = "Push";
	String MODULE_SHARE = "Share";
	String MODULE_SPEECH = "Speech";
	String MODULE_STATISTIC = "Statistic";
	String MODULE_INVOCATION = "Invocation";
	String MODULE_ACCELEROMETER = "Accelerometer";
    String MODULE_AUDIO = "Audio";
	String MODULE_CAMERA = "Camera";
	String MODULE_CONSOLE = "Console";
	String MODULE_CONTACTS = "Contacts";
	String MODULE_DEVICE = "Device";
	String MODULE_DOWNLOADER = "Downloader";
	String MODULE_EVENTS = "Events";
	String MODULE_FILE = "File";
	String MODULE_GALLERY = "Gallery";
	String MODULE_GEOLOCATION = "Geolocation";
	String MODULE_MESSAGING = "Messaging";
	String MODULE_ORIENTATION = "Orientation";
	String MODULE_PROXIMITY = "Proximity";
	String MODULE_SPLASHSCREEN = "Splashscreen";
	String MODULE_STORAGE = "Storage";
	String MODULE_UI = "UI";
	String MODULE_XMLHTTPREQUEST = "XMLHttpRequest";
	String MODULE_ZIP = "Zip";
    String MODULE_BARCODE = "Barcode";
    String MODULE_RUNTIME = "Runtime";
    String MODULE_MAPS = "Maps";

	String execute(ActionContext context, String action, String[] args);

	void dispose(String srv);

	void register(AbstractModule mgr, String action);
}
