/*
 * OkHttp-based HTTP handler kept as a single shared instance. Each call builds a fresh
 * OkHttpClient that reuses one connection pool and the Option timeouts, then turns the request
 * description into an OkHttp request. A synchronous call executes it and decodes the body with the
 * inherited deserializeResponse. An asynchronous call first gives the OkhttpCallback the request
 * and response types, then enqueues it. GET puts its parameters in the URL, and other verbs send a
 * form or JSON body chosen by the media type.
 */
package com.talrorel.sdk.handler.http;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.async.callback.TalrorelCallback;
import com.talrorel.sdk.async.callback.OkhttpCallback;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.model.TalrorelRequestInfo;
import com.talrorel.sdk.utils.RequestResolver;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.springframework.web.bind.annotation.RequestMethod;

public class OkhttpHandler extends TalrorelHttpHandler {

    /**
     * The media strings parsed here equal the literals buildRequest compares against, so a request
     * info must carry exactly one of them.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private ConnectionPool pool;

    /**
     * Synchronized lazy creation of the shared HANDLER; once it exists, both factory methods
     * return it, so an Option passed to a later call is not applied.
     */
    public synchronized static OkhttpHandler instance() {

        if (HANDLER == null)
            HANDLER = new OkhttpHandler();
        return (OkhttpHandler) HANDLER;
    }

    public synchronized static OkhttpHandler instance(Option option) {

        if (HANDLER == null)
            HANDLER = new OkhttpHandler(option);
        return (OkhttpHandler) HANDLER;
    }

    private OkhttpHandler() {

        super(new Option());
        // Pool sizes come from Option, and keepAliveDuration is read as minutes while the client
        // timeouts are seconds; with the defaults, 5 idle connections are kept for 5 minutes.
        this.pool = new ConnectionPool(option.maxIdleConnections, option.keepAliveDuration, TimeUnit.MINUTES);
    }

    private OkhttpHandler(Option option) {

        super(option);
        this.pool = new ConnectionPool(option.maxIdleConnections, option.keepAliveDuration, TimeUnit.MINUTES);
    }

    @Override
    public Object handleSync(TalrorelRequestInfo reqInfo, TalrorelRequest req) throws BusException, IOException, IllegalResponseException {

        Response resp = new OkHttpClient.Builder()
                .connectionPool(pool)
                .connectTimeout(option.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(option.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(option.writeTimeout, TimeUnit.SECONDS)
                .build()
                .newCall(buildRequest(reqInfo, req)).execute();
        // The body is read in full before the status check. A non-2xx status throws
        // IllegalResponseException with the HTTP code. Otherwise the bytes go to
        // deserializeResponse, which may throw BusException on a failed result code.
        byte[] data = resp.body().bytes();
        if (!resp.isSuccessful()) {
            throw new IllegalResponseException(String.format("错误的返回结果, HTTP CODE=[%s]", resp.code()));
        }
        return deserializeResponse(reqInfo.getResponseType(), data);
    }

    private Request buildRequest(TalrorelRequestInfo reqInfo, TalrorelRequest req) {

        Request okrr;
        Request.Builder okRequest = new Request.Builder().headers(Headers.of(reqInfo.getHeaders()));
        // The resolver builds the GET URL from the base URL and the request, and the form body
        // text for form posts.
        RequestResolver reqUtil = new RequestResolver(TalrorelRequest.class);
        if (reqInfo.getRequestMethod() == RequestMethod.GET) {
            okrr = okRequest.url(reqUtil.resolveToUrl(reqInfo.getUrl(), req)).get().build();
        } else {
            RequestBody reqBody;

            String mediaType = reqInfo.getMediaType();
            // The media type must match one of the two strings exactly, including case and
            // spacing; anything else throws IllegalArgumentException before any network call.
            if (mediaType.equals("application/x-www-form-urlencoded; charset=utf-8")) {
                reqBody = RequestBody.create(FORM, reqUtil.resolveToString(req));
            } else if (mediaType.equals("application/json; charset=utf-8")) {
                byte[] data;
                try {
                    // JSON bodies use the shared ObjectMapper, and any serialization failure is
                    // rethrown as IllegalArgumentException.
                    data = om.writeValueAsBytes(req);
                } catch (Exception e) {
                    throw new IllegalArgumentException("参数非法", e);
                }
                reqBody = RequestBody.create(JSON, data);
            } else {
                throw new IllegalArgumentException("不支持FORM、JSON以外的请求");
            }
            // Non-GET verbs pass their name straight through, so PUT or DELETE follow the same
            // body rules as POST.
            okrr = okRequest.url(reqInfo.getUrl()).method(reqInfo.getRequestMethod().name(), reqBody).build();
        }
        return okrr;
    }

    @Override
    public void handleAsync(TalrorelRequestInfo reqInfo, TalrorelRequest req, TalrorelCallback cb) {

        // The callback must be an OkhttpCallback; it gets the types before enqueue, so decoding on
        // completion can use them.
        OkhttpCallback okc = (OkhttpCallback) cb;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectionPool(pool)
                .connectTimeout(option.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(option.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(option.writeTimeout, TimeUnit.SECONDS)
                .build();

        okc.setRequestType(reqInfo.getRequestType());
        okc.setResponseType(reqInfo.getResponseType());
        Call call = client.newCall(buildRequest(reqInfo, req));
        // enqueue returns at once, and OkHttp invokes the callback later on its own thread.
        call.enqueue(okc);
    }
}
