/*
 * Eagerly created singleton that holds user data in memory, exactly as callers set it. Its static
 * helpers do three jobs. StringFilter cuts a URL down to the part a signature covers. getHeaders
 * builds each v2 request's header map from the app version, the current time and the login stored
 * by UserInfoUtils. httpClient creates a client that honours the JVM proxy properties. getHeaders
 * reads neither of the two stored user fields.
 */
package com.talrorel.student.xxjx.common;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.vender.model.UserHeaderInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.bean.UserInfoData;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** v2's user state in memory (the login's header info and user) and the signed-request headers. */
public class StudentManager {
    /**
     * Built when the class loads, so getInstance needs no lock.
     */
    private static final StudentManager INSTANCE = new StudentManager();

    public final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Plain unsynchronized fields that hold only what the setters are given; they start as null.
     */
    private UserInfoData userInfoData;
    private UserHeaderInfoResult userHeaderInfoResult;

    public static StudentManager getInstance() {
        return INSTANCE;
    }

    public UserInfoData getUserInfoData() { return userInfoData; }
    public void setUserInfoData(UserInfoData data) { userInfoData = data; }
    public UserHeaderInfoResult getUserHeaderInfoResult() { return userHeaderInfoResult; }
    public void setUserHeaderInfoResult(UserHeaderInfoResult result) { userHeaderInfoResult = result; }

    /** The push service's device token. */
    public String getXGServiceTokent() {
        return StudentDataManager.getInstance().getDeviceToken();
    }

    /** The link a signature covers: the URL without scheme, query and trailing slashes. */
    public static String StringFilter(String string) {
        Pattern p = Pattern.compile("^http.*?://(.*?)(/*[?#].*$|[?#].*$|/*$)");
        Matcher m = p.matcher(string);
        return m.replaceAll("$1").trim();
    }

    /** The common headers of a v2 request: client, time, the login kept by UserInfoUtils, device token. */
    public static Map<String, Object> getHeaders() {
        Map<String, Object> headers = new HashMap<>();
        headers.put("Clientinfo", "student");
        headers.put("Isdebug", "0");
        headers.put("Clientversion", StudentApplication.getInstance().getVersionName());
        headers.put("Devicetype", "3");
        // Seconds since the epoch, so 1234567890123 ms becomes "1234567890".
        headers.put("Requesttime", String.valueOf(System.currentTimeMillis() / 1000));
        // Read on every call, so a new login is picked up at once; with no login stored, Userid,
        // Logintime and Checkcode are empty strings.
        UserHeaderInfoResult login = UserInfoUtils.getLoginInfo(StudentApplication.getInstance().getApplicationContext());
        headers.put("Userid", login != null ? login.getUserid() : "");
        headers.put("Logintime", login != null ? login.getLogintime() : "");
        headers.put("Checkcode", login != null ? login.getCheckcode() : "");
        headers.put("Devicetoken", getInstance().getXGServiceTokent());
        return headers;
    }

    /** v2接口的HTTP客户端；设置了系统HTTP代理（http.proxyHost）时经由代理 */
    public static AsyncHttpClient httpClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        if (System.getProperty("http.proxyHost") != null) {
            // Integer.getInteger reads the http.proxyPort system property and falls back to 80
            // when it is absent or not a number.
            client.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
        }
        return client;
    }
}
