/*
 * Lazily created singleton over one private SharedPreferences file, opened with the application
 * context. Setters write synchronously with commit, and getters return "" or 0 for a missing key.
 * Ad URLs are split in two: the constructor reads the old values once and never refreshes them,
 * while the New setters only write the file, so within one process getAdUrlOld keeps returning
 * what was saved before the instance was created.
 */
package com.talrorel.student.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置：登录账号、退出标记、版本号、启动页广告
 */
public class AppPrefs {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EXIT = "exit";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_AD_URL = "ad_url";
    private static final String KEY_AD_WEB_URL = "ad_web_url";

    private static AppPrefs instance;

    private SharedPreferences prefs;
    // 本次启动前保存的广告
    private String adUrlOld;
    private String adWebUrlOld;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        adUrlOld = prefs.getString(KEY_AD_URL, "");
        adWebUrlOld = prefs.getString(KEY_AD_WEB_URL, "");
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; StudentApplication's
     * context must already be available.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(StudentApplication.getAppContext());
        }
        return instance;
    }

    public String getUserAccount() {
        return prefs.getString(KEY_ACCOUNT, "");
    }

    public void setUserAccount(String account) {
        // Passing null removes the key, so the getter then returns "".
        prefs.edit().putString(KEY_ACCOUNT, account).commit();
    }

    public String getUserPassword() {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public void setUserPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).commit();
    }

    public String getExit() {
        return prefs.getString(KEY_EXIT, "");
    }

    public void setExit(String exit) {
        prefs.edit().putString(KEY_EXIT, exit).commit();
    }

    public int getVersionCode() {
        return prefs.getInt(KEY_VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode) {
        prefs.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public String getAdUrlOld() {
        return adUrlOld;
    }

    /**
     * getAdUrlOld sees this value only after a new process creates the instance.
     */
    public void setAdUrlNew(String adUrl) {
        prefs.edit().putString(KEY_AD_URL, adUrl).commit();
    }

    public String getAdWebUrlOld() {
        return adWebUrlOld;
    }

    public void setAdWebUrlNew(String adWebUrl) {
        prefs.edit().putString(KEY_AD_WEB_URL, adWebUrl).commit();
    }
}
