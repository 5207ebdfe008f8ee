package com.talrorel.student.common.callback;

import a.ab;
import a.ad;
import a.y;

import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import java.io.IOException;

public class HttpFetcher {
    public static final TalrorelHttpHandler HANDLER = OkhttpHandler.instance();//默认http实现
    y client = new y();

    String fetchBody(String url) throws IOException {
        ab request = new ab.a_2().a(url).d();
        ad response = client.a(request).b();
        return response.h().g();
    }
}
