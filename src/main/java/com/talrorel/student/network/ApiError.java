package com.talrorel.student.network;

import a.e;

/**
 * 请求出错时回调给JacksonCallback.onError的请求
 */
public class ApiError extends e {

    public ApiError(e call) {
        super(call != null ? call.call : null);
    }
}
