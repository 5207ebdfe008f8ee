/*
 * Handles data labelled by a string header and returns a result object.
 */
package io.dcloud.common.core;

public interface MessageHandler {
	Object handle(String header, Object data);
}
