/*
 * Sends Talrorel requests with plain OkHttp, either blocking or queued. Each call builds a new
 * OkHttpClient from the inherited option timeouts but reuses one ConnectionPool owned by the
 * handler, so connections are shared across calls. buildRequest turns the request info and request
 * object into an OkHttp Request: GET parameters go into the URL, and other methods get a form or
 * JSON body chosen by media type. Blocking calls decode the body with the inherited
 * deserializeResponse, while queued calls leave decoding to a ParsedCallback.
 */
package com.talrorel.student.network;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.TalrorelCallback;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.model.TalrorelRequestInfo;
import com.talrorel.sdk.utils.RequestResolver;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 基于OkHttp实现的请求处理Handler
 */
public class OkHttpHandler extends TalrorelHttpHandler {

    /**
     * These exact strings must match what requestInfo.getMediaType returns, because buildRequest
     * compares the strings with equals instead of parsing them.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Created once in the constructor and passed to every client this handler builds, which is
     * what lets separately built clients share connections.
     */
    private ConnectionPool connectionPool;


    public static synchronized OkHttpHandler getInstance() {
        if (HANDLER == null) {
            HANDLER = new OkHttpHandler();
        }
        return (OkHttpHandler) HANDLER;
    }

    /**
     * As with the no-argument form, the option matters only if this call creates the instance.
     */
    public static synchronized OkHttpHandler getInstance(Option option) {
        if (HANDLER == null) {
            HANDLER = new OkHttpHandler(option);
        }
        return (OkHttpHandler) HANDLER;
    }

    private OkHttpHandler() {
        super(new Option());
        // option is the inherited field set by super. For example, values of 5 and 5 keep up to
        // five idle connections alive for five minutes.
        connectionPool = new ConnectionPool(option.maxIdleConnections, option.keepAliveDuration, TimeUnit.MINUTES);
    }

    private OkHttpHandler(Option option) {
        super(option);
        connectionPool = new ConnectionPool(option.maxIdleConnections, option.keepAliveDuration, TimeUnit.MINUTES);
    }

    @Override
    public Object handleSync(TalrorelRequestInfo requestInfo, TalrorelRequest request)
            throws BusException, IOException, IllegalResponseException {
        //创建同步okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectionPool(connectionPool) //使用同一份连接池
                .connectTimeout(option.connectTimeout, TimeUnit.SECONDS) //超时设置
                .readTimeout(option.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(option.writeTimeout, TimeUnit.SECONDS)
                .build();

        //执行请求，得到原始的响应体
        byte[] data = okHttpClient.newCall(buildRequest(requestInfo, request)).execute().body().bytes();

        //解析响应结果为业务对象
        return deserializeResponse(requestInfo.getResponseType(), data);

    }

    /**
     * 创建okhttp的请求对象
     * @param requestInfo
     * @param request
     * @return
     */
    private Request buildRequest(TalrorelRequestInfo requestInfo, TalrorelRequest request) {
        //创建请求构造器
        Request.Builder builder = new Request.Builder();

        //设置请求头
        builder.headers(Headers.of(requestInfo.getHeaders()));

        //解析request为Map，以便组装到请求体中
        RequestResolver resolver = new RequestResolver(TalrorelRequest.class);

        // 创建RequestBody
        RequestBody body;
        Request okRequest;
        // For GET, resolveToUrl appends the request's fields to the URL and no body is built, so
        // body stays unassigned on this branch.
        if (requestInfo.getRequestMethod() == RequestMethod.GET) {
            //set请求地址（附加request参数）
            okRequest = builder.url(resolver.resolveToUrl(requestInfo.getUrl(), request)).get().build();
        } else {
            //根据mediaType创建请求体
            String mediaType = requestInfo.getMediaType();
            // The match is exact and case-sensitive, so "application/json;charset=utf-8" without
            // the space falls through to the unsupported branch.
            if (mediaType.equals("application/x-www-form-urlencoded; charset=utf-8")) {
                body = RequestBody.create(FORM_MEDIA_TYPE, resolver.resolveToString(request));
            }  else if (mediaType.equals("application/json; charset=utf-8")) {
                byte[] jsonData;
                try {
                    // om is the inherited serializer. It writes the whole request object as JSON
                    // bytes, and any serialization failure becomes IllegalArgumentException.
                    jsonData = om.writeValueAsBytes(request);
                } catch (Exception e) {
                    throw new IllegalArgumentException("参数非法", e);
                }
                body = RequestBody.create(JSON_MEDIA_TYPE,  jsonData);
            } else {
                throw new IllegalArgumentException("不支持FORM、JSON以外的请求");
            }

            //构造Request对象，准备请求
            okRequest = builder
                    .url(requestInfo.getUrl()) //设置url(不需要覆盖的参数)
                    .method(requestInfo.getRequestMethod().name(), body) //设置body
                    .build();
        }
        return okRequest;
    }

    @Override
    public void handleAsync(TalrorelRequestInfo requestInfo, TalrorelRequest request, TalrorelCallback callback) {
        // Callers must pass a ParsedCallback; any other callback type fails this cast.
        ParsedCallback parsedCallback = (ParsedCallback)callback;

        //发送异步请求
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectionPool(connectionPool)
                .connectTimeout(option.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(option.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(option.writeTimeout, TimeUnit.SECONDS)
                .build();

        //设置请求/响应对象的JavaType，异步请求回调使用
        parsedCallback.setRequestType(requestInfo.getRequestType());
        parsedCallback.setResponseType(requestInfo.getResponseType());



        //创建Call，并加入到请求队列
        Call call = okHttpClient.newCall(buildRequest(requestInfo, request));
        // enqueue returns at once. OkHttp runs the call on its dispatcher threads and invokes the
        // callback there, not on the main thread.
        call.enqueue(parsedCallback);
    }

}
