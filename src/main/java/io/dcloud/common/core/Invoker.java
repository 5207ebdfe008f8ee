/*
 * Runs a named action on an argument object and returns any result.
 */
package io.dcloud.common.core;

public interface Invoker {
	Object invoke(String action, Object args);
}
