/*
 * Makes blocking OkHttp GET and POST calls that return the response body as a string. Both methods
 * declare throws Exception, but they catch every exception themselves, print it and return null.
 * getSync treats a non-2xx status as a failure; postSync returns whatever body comes back.
 */
package com.talrorel.student.vender.net;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.IOException;

/**
 * 同步HttpClient请求
 */
public class SyncHttpClient {
    public static final String EMPTY_STRING = "";

    public static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * Sync get from String
     */
    public static final String getSync(String postUrl) throws Exception {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(postUrl).build();
            Response response = client.newCall(request).execute();
            // The IOException is caught just below, so a non-2xx status gives a null result, not
            // an exception.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sync post from String
     */
    public static String postSync(String postUrl, String postParams)
            throws Exception {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = null;
        Response response = null;
        try {
            // The string is sent as the body as-is, with a JSON UTF-8 media type. The response
            // status is not checked before reading the body.
            body = RequestBody.create(JSON_MEDIA_TYPE, postParams);
            Request request = new Request.Builder().url(postUrl).post(body).build();
            response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
