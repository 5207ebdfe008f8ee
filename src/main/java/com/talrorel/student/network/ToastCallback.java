/*
 * Abstract ParsedCallback that reports each failure path with a short toast and leaves onSuccess
 * to subclasses. Business errors, server parse errors and network failures each post a Runnable to
 * the inherited main-looper handler, because OkHttp calls back on background threads and a Toast
 * must be shown from a looper thread.
 */
package com.talrorel.student.network;

import okhttp3.Response;
import okhttp3.Call;

import android.content.Context;
import android.widget.Toast;

import com.talrorel.common.exception.BusException;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 当发生异常时，可以显示异常toast的请求回调
 */
public abstract class ToastCallback<A, B> extends ParsedCallback<A, B> {

    /**
     * The Context used for every toast, held for as long as the callback lives.
     */
    private Context context;

    public ToastCallback(String applyMethodName, Context context) {
        super(applyMethodName);
        this.context = context;
    }

    public ToastCallback(Method applyMethod, Context context) {
        super(applyMethod);
        this.context = context;
    }

    @Override
    public void onBusException(Call call, Response httpResponse, BusException e) {
        //弹出业务异常信息
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast text is the fixed method name, so the BusException's message is never
                // shown to the user.
                Toast.makeText(context, "onBusException", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onServerException(Call call, Response httpResponse) {
        //服务器异常
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "onServerException", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 网络连接异常处理
     * @param call 请求
     * @param e
     */
    @Override
    public void onFailure(Call call, IOException e) {
        //网络底层出了问题，可能网络断开，请求超时等
        handler.post(new Runnable() {
            @Override
            public void run() {
                // onFailure covers OkHttp transport errors such as timeouts or lost connections,
                // which never reach onResponse.
                Toast.makeText(context, "onFailure", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * 调用者必须实现该方法，方法内的逻辑跟response响应结果相关，在子类中实现
     * @param call 请求
     * @param httpResponse 原始响应结果
     * @param data 解析后的响应实体对象
     */
    @Override
    public abstract void onSuccess(Call call, Response httpResponse, B data);
}
