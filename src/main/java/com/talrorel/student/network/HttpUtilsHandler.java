/*
 * Sends Talrorel requests through the OkHttpUtils wrapper, either blocking or with a callback.
 * Both paths flatten the request object into a map of string parameters with buildParams, pick GET
 * or else POST from the request info, and apply the info's headers. The blocking path decodes the
 * body with the inherited deserializeResponse, while the async path leaves decoding to a
 * JacksonCallback after giving it the request and response types. One instance is kept in the
 * inherited static HANDLER field, created lazily under the class lock.
 */
package com.talrorel.student.network;

import okhttp3.Response;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.TalrorelCallback;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.model.TalrorelRequestInfo;
import com.talrorel.sdk.utils.RequestResolver;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 基于HttpUtils实现的请求处理Handler
 */
public class HttpUtilsHandler extends TalrorelHttpHandler {



    public static synchronized HttpUtilsHandler getInstance() {
        if (HANDLER == null) {
            HANDLER = new HttpUtilsHandler();
        }
        return (HttpUtilsHandler) HANDLER;
    }

    /**
     * The option is used only by the call that creates the instance; once HANDLER is set, later
     * options are ignored and the existing handler is returned.
     */
    public static synchronized HttpUtilsHandler getInstance(Option option) {
        if (HANDLER == null) {
            HANDLER = new HttpUtilsHandler(option);
        }
        return (HttpUtilsHandler) HANDLER;
    }

    private HttpUtilsHandler() {
        super(new Option());
    }

    private HttpUtilsHandler(Option option) {
        super(option);
    }

    @Override
    public Object handleSync(TalrorelRequestInfo requestInfo, TalrorelRequest request)
            throws BusException, IOException, IllegalResponseException {

        //执行请求，并获得原始响应
        Response httpResponse;
        // Any method other than GET, such as PUT or DELETE, is still sent as a POST here.
        if (requestInfo.getRequestMethod() == RequestMethod.GET) {
            //GET
            httpResponse = OkHttpUtils.get()
                    .url(requestInfo.getUrl())
                    .params(buildParams(request)) //set请求参数
                    .headers(requestInfo.getHeaders()) //覆盖默认的header
                    .build()
                    .readTimeOut(10000L)
                    .execute();

        } else {
            //POST
            httpResponse = OkHttpUtils.post()
                    .url(requestInfo.getUrl())
                    .params(buildParams(request)) //设置请求参数
                    .headers(requestInfo.getHeaders()) //覆盖默认的header
                    .build()
                    .readTimeOut(10000L)
                    .execute();
        }

        // The whole body is read into memory whatever the HTTP status is, so bodies of non-2xx
        // responses also go to deserializeResponse.
        byte[] data = httpResponse.body().bytes();

        return deserializeResponse(requestInfo.getResponseType(), data);
    }

    /**
     * 解析istudyRequest为Map
     * 请求参数需要是字符串的Map
     * @param talrorelRequest
     * @return
     */
    private Map<String, String> buildParams(TalrorelRequest talrorelRequest) {
        // HashMap keeps no field order, so the order of parameters on the wire is not fixed.
        Map<String, String> params = new HashMap<String, String>();

        //解析request
        RequestResolver resolver = new RequestResolver(TalrorelRequest.class);
        Map<Field, Object> fieldMap = resolver.resolveAvailFields(talrorelRequest);

        for (Field key : fieldMap.keySet()) {
            // Each value is sent through toString, so a field holding 5 becomes "5" and a nested
            // object becomes its toString text.
            params.put(key.getName(), fieldMap.get(key).toString());
        }

        return params;
    }


    @Override
    public void handleAsync(TalrorelRequestInfo requestInfo, TalrorelRequest request, TalrorelCallback callback) {
        // Callers must pass a JacksonCallback; any other callback type fails this cast with
        // ClassCastException.
        JacksonCallback jacksonCallback = (JacksonCallback)callback;
        // The types are set before execute because parseNetworkResponse hands responseType to
        // Jackson as the target type. Unlike the blocking path, no 10000 ms read timeout is set
        // here, so the library default applies.
        jacksonCallback.setRequestType(requestInfo.getRequestType());
        jacksonCallback.setResponseType(requestInfo.getResponseType());

        if (requestInfo.getRequestMethod() == RequestMethod.GET) {
            OkHttpUtils.get()
                    .url(requestInfo.getUrl()) //URL
                    .params(buildParams(request)) //设置请求参数
                    .headers(requestInfo.getHeaders()) //设置header
                    .build()
                    .execute(jacksonCallback);
        } else {
            OkHttpUtils.post()
                    .url(requestInfo.getUrl())
                    .params(buildParams(request))
                    .headers(requestInfo.getHeaders())
                    .build()
                    .execute(jacksonCallback);
        }

    }
}
