package com.talrorel.student.network;

import okhttp3.Response;
import okhttp3.Call;

import android.os.Handler;
import android.os.Looper;

import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.TalrorelCallbackImpl;
import com.talrorel.sdk.exception.IllegalResponseException;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 转换为业务对象的请求回调
 * 泛型B是解析后的响应结果.
 */
public  abstract class ParsedCallback<A, B> extends TalrorelCallbackImpl<B> {

    /**
     * onResponse runs on OkHttp's background thread. Subclasses post UI work through this
     * main-looper handler.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public ParsedCallback(String applyMethodName) {
        super(applyMethodName);
    }

    public ParsedCallback(Method applyMethod) {
        super(applyMethod);
    }

    /**
     * 网络请求结束之后的逻辑处理
     * @param call 请求
     * @param httpResponse
     */
    @Override
    public void onResponse(Call call, Response httpResponse) throws IOException {
        // The body is read fully first. An IOException here propagates and no subclass hook is
        // called.
        byte[] data = httpResponse.body().bytes();

        try {
            //解析响应结果
            B result = deserializeResponse(data);
            // onSuccess runs on the network thread, so UI changes in it must be posted through
            // handler.
            onSuccess(call, httpResponse, result);
        } catch (IllegalResponseException e) {
            // Parse failures are reported as server exceptions, and the exception itself is
            // dropped.
            onServerException(call, httpResponse);
        } catch (BusException e) {
            onBusException(call, httpResponse, e);
        }
    }

    /**
     * 服务器端发生异常
     * @param call 请求
     * @param httpResponse 原始响应结果
     */
    public abstract void onServerException(Call call, final Response httpResponse);

    /**
     * 业务异常（预置给子类继承）
     * @param call 请求
     * @param httpResponse 原始响应结果
     * @param e
     */
    public abstract void onBusException(Call call, Response httpResponse, BusException e);

    /**
     * 网络请求成功，没有业务上的异常
     * @param call 请求
     * @param httpResponse 原始响应结果
     * @param b 解析后的响应实体对象
     */
    public abstract void onSuccess(Call call, Response httpResponse, B b);
}
