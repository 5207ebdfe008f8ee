package com.l.a.a;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for the okhttp request utility's GET and POST form builders (GetBuilder, PostFormBuilder;
 * the code never names this type): GET puts the params into the query, POST into a form body.
 */
public class e {

    private final String method;
    private String url;
    private Map<String, ?> params;
    private Map<String, String> headers;

    e(String method) {
        this.method = method;
    }

    /** url(String) */
    public e a(String url) {
        this.url = url;
        return this;
    }

    /** params(Map) */
    public e a(Map<String, ?> params) {
        this.params = params;
        return this;
    }

    /** headers(Map) */
    public e c(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /** build() */
    public f a() {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            builder.url(query.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            builder.url(url).post(form.build());
        }
        return new f(builder.build());
    }
}
