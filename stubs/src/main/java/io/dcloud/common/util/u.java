package io.dcloud.common.util;

import org.json.JSONObject;

/**
 * Stand-in for the HTML5 host runtime's JS helper (ProGuard name): turns a plug-in's result into the
 * JavaScript value handed back to the page.
 */
public class u {

    public static String a(String value) {
        return value == null ? "null" : JSONObject.quote(value);
    }

    public static String a(JSONObject value) {
        return value == null ? "null" : value.toString();
    }
}
