/*
 * Singleton wrapper around one private SharedPreferences file named by PREFS_NAME. The first
 * getInstance call opens the file with its context, and later calls reuse it and ignore their own
 * context. Each write uses a fresh editor and commits synchronously.
 */
package com.talrorel.student.android.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static final String PREFS_NAME = "stay4it";

    private SharedPreferences preferences;
    private static PreferenceStore instance = null;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void putString2(String key, String value) {
        edit().putString(key, value).commit();
    }

    public void putBoolean2(String key, boolean value) {
        edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String... defValue) {
        String result = "";
        // With no default given the fallback is an empty string, an explicit null array gives
        // null, and otherwise the first element is used; getString(k, "x") on a missing key
        // returns x.
        if (null == defValue) {
            result = null;
        } else if (defValue != null && defValue.length > 0) {
            result = defValue[0];
        }
        return preferences.getString(key, result);
    }

    public boolean getBoolean(String key, boolean... defValue) {
        boolean result = false;
        // Missing keys fall back to false unless a default is passed, and only the first extra
        // value counts.
        if (defValue != null && defValue.length > 0) {
            result = defValue[0];
        }
        return preferences.getBoolean(key, result);
    }

    public void remove(String key) {
        // Commits only when the key exists, so removing an absent key writes nothing.
        if (preferences.contains(key)) {
            edit().remove(key).commit();
        }
    }

    private SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
