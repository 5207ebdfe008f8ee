package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the okhttp request utility's entry class (OkHttpUtils): keeps the client the app
 * gives it and hands out GET and POST form builders; the calls run on okhttp3.
 */
public class OkHttpUtils {

    private static OkHttpClient client;

    /**
     * Replaces the client; the library keeps its first.
     */
    public static synchronized void initClient(OkHttpClient httpClient) {
        client = httpClient;
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder("GET");
    }

    /** a POST form builder */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder("POST");
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
