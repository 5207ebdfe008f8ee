/*
 * Gives every failure hook of OkhttpCallback a default that throws RuntimeException, so a subclass
 * only has to supply onSuccess. Connection failures, business errors, bad HTTP status codes and
 * unparsable bodies each throw with a message that carries the details needed to diagnose the
 * failure.
 */
package com.talrorel.sdk.async.callback;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.common.exception.BusException;

import java.io.IOException;
import java.lang.reflect.Method;

public abstract class OkhttpCallbackAdapter<A, B> extends OkhttpCallback<A, B> {

    public OkhttpCallbackAdapter(Method method) {
        super(method);
    }

    public OkhttpCallbackAdapter(String methodName) {
        super(methodName);
    }

    @Override
    public void onFailure(Call error, IOException e) {
        // The IOException is kept as the cause, so the original connection error stays in the
        // stack trace.
        throw new RuntimeException("服务器连接失败", e);
    }

    @Override
    public void onBusException(Call error, Response response, B result, BusException exception) {
        // The message shows the result code, result message and debug message from the
        // BusException, set off between two ruled lines.
        throw new RuntimeException(String.format("\n" +
                        "========================================================================================================\n" +
                        "业务异常：\n" +
                        "\tRESULT CODE=[%s]\n" +
                        "\tRESULT MESSAGE=[%s]\n" +
                        "\tDEBUG MESSAGE=[%s]\n" +
                        "========================================================================================================",
                exception.getResultCode(), exception.getResultMsg(), exception.getDebugMsg()));
    }

    @Override
    public void onHttpCodeFailure(Call error, Response response, byte[] body) {
        // The whole body is decoded with the platform default charset and printed next to the HTTP
        // status code.
        throw new RuntimeException(String.format("\n" +
                        "========================================================================================================\n" +
                        "错误的返回码：\n" +
                        " \tHTTP CODE=[%s] \n" +
                        " \tRESPONSE BODY=[%s]\n" +
                        "========================================================================================================",
                response.code(), new String(body)));

    }

    @Override
    public void onUnparsableResponseException(Call error, Response response, byte[] body) {
        // Used for 2xx responses whose body could not be deserialized, so the message carries the
        // status code as well as the raw body.
        throw new RuntimeException(String.format("\n" +
                        "========================================================================================================\n" +
                        "无法解析该返回结果：\n" +
                        " \tHTTP CODE=[%s] \n" +
                        " \tRESPONSE BODY=[%s]\n" +
                        "========================================================================================================\n",
                response.code(), new String(body)));
    }

    /**
     * Declared again as abstract, leaving this as the only method a concrete subclass must
     * implement.
     */
    @Override
    public abstract void onSuccess(Call error, Response response, B result);
}
