package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the okhttp request utility's Callback&lt;T&gt;: parseNetworkResponse runs on okhttp's
 * thread, the other methods on the Android main thread.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception ex, int id);

    public abstract void onResponse(T response, int id);

    /** Called after onResponse or onError. */
    public void onAfter(int id) {
    }
}
