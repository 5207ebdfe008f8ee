/*
 * Receives network progress: NetState changes with a timer flag, the response InputStream in
 * onResponsing, and parseResponse, which reads a stream into an int and may throw any Exception.
 */
package io.dcloud.common.core;

import java.io.InputStream;

public interface NetListener {

	public abstract int parseResponse(InputStream responser) throws Exception;

	public static enum NetState {
		NET_INIT, NET_REQUEST_BEGIN, NET_TIMEOUT, NET_CONNECTED, NET_ERROR, NET_HANDLE_BEGIN, NET_HANDLE_ING, NET_HANDLE_END, NET_PAUSE
	}

	public void onStateChanged(final NetState openNet, boolean isTimer);

	public abstract void onResponsing(InputStream responser);
}
