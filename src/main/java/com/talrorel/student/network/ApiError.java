/*
 * Wraps the OkHttp Call of a request that failed.
 */
package com.talrorel.student.network;

import okhttp3.Call;

/**
 * 请求出错时回调给JacksonCallback.onError的请求
 */
public class ApiError {

    public final Call call;

    public ApiError(Call call) {
        this.call = call;
    }
}
