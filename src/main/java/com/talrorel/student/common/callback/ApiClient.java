/*
 * Process-wide HTTP setup: the first getInstance call builds the OkHttpClient that OkHttpUtils
 * uses, and buildUrl prefixes API paths with the base address.
 */
package com.talrorel.student.common.callback;

import okhttp3.OkHttpClient;

import com.talrorel.student.common.StudentApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    public static final ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void reset() {

    }

    public ApiClient() {
        OkHttpClient httpClient = null;
        try {
            // Sets a 5 second connect timeout and keeps cookies through the application context,
            // so StudentApplication must exist before the first getInstance. If any step throws,
            // null is passed to initClient.
            com.zhy.http.okhttp.https.HttpsUtils.SSLParams settings = com.zhy.http.okhttp.https.HttpsUtils.getSslSocketFactory(null, null, null);
            httpClient= new OkHttpClient.Builder()
                    .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                    .cookieJar(new com.zhy.http.okhttp.cookie.CookieJarImpl(new com.zhy.http.okhttp.cookie.store.PersistentCookieStore(StudentApplication.getInstance().getApplicationContext())))
                    .sslSocketFactory(settings.sSLSocketFactory, settings.trustManager).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.initClient(httpClient);
    }

    /**
     * The path must begin with a slash, because it is appended directly to the base.
     */
    public String buildUrl(String path) {
        return "http://api2.learning.example/talrorel_api" + path;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * only once.
     */
    private static class InstanceHolder {

        public static final ApiClient INSTANCE = new ApiClient();
    }
}
