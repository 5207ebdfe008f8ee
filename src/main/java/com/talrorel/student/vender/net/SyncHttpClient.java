package com.talrorel.student.vender.net;

import a.ab;
import a.ac;
import a.ad;
import a.w;
import a.y;

import java.io.IOException;

/**
 * 同步HttpClient请求
 */
public class SyncHttpClient {
    public static final String EMPTY_STRING = "";

    public static final w JSON_MEDIA_TYPE = w
            .a("application/json; charset=utf-8");

    /**
     * Sync get from String
     */
    public static final String getSync(String postUrl) throws Exception {
        try {
            y client = new y();
            ab request = new ab.a_2().a(postUrl).d();
            ad response = client.a(request).b();
            if (!response.d()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.h().g();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sync post from String
     */
    public static String postSync(String postUrl, String postParams)
            throws Exception {
        y client = new y();
        ac body = null;
        ad response = null;
        try {
            body = ac.create(JSON_MEDIA_TYPE, postParams);
            ab request = new ab.a_2().a(postUrl).a(body).d();
            response = client.a(request).b();
            return response.h().g();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
