/*
 * An OkHttp callback that sorts a finished response into four hooks: success, business error,
 * unparsable body or non-2xx status. A 2xx body is deserialized through deserializeResponse from
 * the parent class, and the outcome decides which hook runs.
 */
package com.talrorel.sdk.async.callback;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.exception.IllegalResponseException;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 默认回调实现，需要对异步调用结果进行具体实现
 *
 * @param <B> 响应结果泛型
 */
public abstract class OkhttpCallback<A, B> extends TalrorelCallbackImpl<B> {
    public OkhttpCallback(String methodName) {
        super(methodName);
    }

    public OkhttpCallback(Method method) {
        super(method);
    }

    @Override
    public void onResponse(Call error, Response response) throws IOException {
        B result = null;
        // The body is read fully into memory once, before the status check, so every hook gets the
        // same bytes; an OkHttp response body can be consumed only once.
        byte[] body = response.body().bytes();
        if (response.isSuccessful()) {
            try {
                // An unparsable body goes to its own hook and returns, so onSuccess is not called.
                // A BusException thrown by deserializeResponse reaches onBusException with result
                // still null.
                try {
                    result = deserializeResponse(body);
                } catch (IllegalResponseException e) {
                    onUnparsableResponseException(error, response, body);
                    return;
                }
                onSuccess(error, response, result);
            } catch (BusException e) {
                onBusException(error, response, result, e);
            }
        } else {
            // A status outside 200–299 skips deserialization, and the hook gets the raw bytes.
            onHttpCodeFailure(error, response, body);
        }
    }

    abstract public void onBusException(Call error, Response response, B result, BusException busException);

    abstract public void onHttpCodeFailure(Call error, Response response, byte[] body);

    abstract public void onSuccess(Call error, Response response, B result);

    abstract public void onUnparsableResponseException(Call error, Response response, byte[] body);
}
