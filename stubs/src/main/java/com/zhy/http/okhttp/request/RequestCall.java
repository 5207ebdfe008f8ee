package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.zhy.http.okhttp.OkHttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the okhttp request utility's built request (RequestCall; the code never names this
 * type): runs it on okhttp3, either on the calling thread or on okhttp's threads with the results
 * handed to the callback on the Android main thread.
 */
public class RequestCall {

    private final Request request;
    private long readTimeout;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** read timeout in ms for this call */
    public RequestCall readTimeOut(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    /** runs the call on this thread */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * execute(Callback): parseNetworkResponse runs on okhttp's thread; onResponse or onError, then
     * onAfter, run on the main thread. A response that is not 2xx goes to onError.
     */
    public <T> void execute(final com.zhy.http.okhttp.callback.Callback<T> callback) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                fail(call, ex, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("request failed, response code: " + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                            callback.onAfter(0);
                        }
                    });
                } catch (Exception ex) {
                    fail(call, ex, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final Call call, final Exception ex, final com.zhy.http.okhttp.callback.Callback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, ex, 0);
                callback.onAfter(0);
            }
        });
    }

    private Call newCall() {
        OkHttpClient client = OkHttpUtils.client();
        if (readTimeout > 0) {
            client = client.newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(request);
    }
}
