/*
 * Looks up strings by id with a default, plus a variant that takes JSON arguments.
 */
package io.dcloud.common.core;

import org.json.JSONArray;

public interface StringResolver {
	String resolve(String id, String def);

	@Deprecated
	public String resolveWithDefault(String id, String arg, String andThen);

	String resolveJson(String a, String b, JSONArray args);
}
