/*
 * Keeps the default SDK HTTP handler and a plain OkHttpClient for fetching a URL's body as text.
 */
package com.talrorel.student.common.callback;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import java.io.IOException;

public class HttpFetcher {
    public static final TalrorelHttpHandler HANDLER = OkhttpHandler.instance();//默认http实现
    OkHttpClient client = new OkHttpClient();

    /**
     * Blocks until the call finishes, so it must not run on the Android main thread. It returns
     * the body whatever the status code, and its client has none of ApiClient's cookie or timeout
     * settings.
     */
    String fetchBody(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
}
