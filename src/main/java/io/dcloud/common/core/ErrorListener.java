/*
 * Callback that takes an int error code and a text description.
 */
package io.dcloud.common.core;

public interface ErrorListener {
	public void onError(int code, String info);
}
