/*
 * Offers OkHttp helpers: a connectivity check, a GET whose query string is built from a map, and a
 * POST with a JSON body. Each request builds a new OkHttpClient and blocks until the body is read,
 * so callers must run off the main thread. Failures are printed and turned into a null return
 * rather than an exception.
 */
package com.talrorel.student.vender.net;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * get请求使用Map传递参数
 */
public class NetworkHttpHelper {

    public static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * Returns true only when an active network exists and reports itself available. With no active
     * network the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = cm.getActiveNetworkInfo() != null ? cm
                .getActiveNetworkInfo().isAvailable() : false;
        return isConnected;
    }


    /**
     * 传递方式：http://xx.xx.xx/getServer?key=value&key2=value2
     */
    public static String getWithParams(String postUrl, Map<String, String> map) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = null;
            StringBuilder url = new StringBuilder();
            url.append(postUrl);

            // A null map sends the bare URL. An empty map still appends "?", so the URL ends with
            // a question mark.
            if (map != null) {
                url.append("?");
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Keys and values are form-encoded in UTF-8 in the map's iteration order. For
                    // example, {"q": "a b"} gives ?q=a+b. A null key or value makes encode throw,
                    // and the catch turns that into a null return.
                    url.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    if (iterator.hasNext()) {
                        url.append('&');
                    }
                }
            }
            request = new Request.Builder().url(url.toString().trim())
                    .build();
            Response response = client.newCall(request).execute();
            // A non-2xx status is thrown as an IOException and caught below, so the caller sees
            // null.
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
     * post传递方式：http://xx.xx.xx/postServer数据在body中
     */
    public static String postJson(String postUrl, String json) {
        OkHttpClient client = new OkHttpClient();
        Request request = null;
        Response response = null;
        String jsonRequest = json;
        try {
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonRequest);
            request = new Request.Builder().url(postUrl).post(body)
                    .build();
            response = client.newCall(request).execute();
            return response.body().string();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
