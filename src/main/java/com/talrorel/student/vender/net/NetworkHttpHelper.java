package com.talrorel.student.vender.net;

import a.ab;
import a.ac;
import a.ad;
import a.w;
import a.y;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * get请求使用Map传递参数
 */
public class NetworkHttpHelper {

    public static final w JSON_MEDIA_TYPE = w
            .a("application/json; charset=utf-8");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = cm.getActiveNetworkInfo() != null ? cm
                .getActiveNetworkInfo().isAvailable() : false;
        return isConnected;
    }


    /**
     * 传递方式：http://xx.xx.xx/getServer?key=value&key2=value2
     */
    public static String getWithParams(String postUrl, Map<String, String> map) {
        try {
            y client = new y();
            ab request = null;
            StringBuilder url = new StringBuilder();
            url.append(postUrl);

            if (map != null) {
                url.append("?");
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    url.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    if (iterator.hasNext()) {
                        url.append('&');
                    }
                }
            }
            request = new ab.a_2().a(url.toString().trim())
                    .d();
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
     * post传递方式：http://xx.xx.xx/postServer数据在body中
     */
    public static String postJson(String postUrl, String json) {
        y client = new y();
        ab request = null;
        ad response = null;
        String jsonRequest = json;
        try {
            ac body = ac.create(JSON_MEDIA_TYPE, jsonRequest);
            request = new ab.a_2().a(postUrl).a(body)
                    .d();
            response = client.a(request).b();
            return response.h().g();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
