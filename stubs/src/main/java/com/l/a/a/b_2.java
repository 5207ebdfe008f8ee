package com.l.a.a;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the okhttp request utility's entry class (OkHttpUtils) under the ProGuard name the
 * code uses: keeps the client the app gives it and hands out GET and POST form builders; the calls
 * run on okhttp3.
 */
public class b_2 {

    private static OkHttpClient client;

    /** initClient(OkHttpClient) */
    public static synchronized void a(OkHttpClient httpClient) {
        client = httpClient;
    }

    /** get() */
    public static e d() {
        return new e("GET");
    }

    /** post() (form) */
    public static e g() {
        return new e("POST");
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
