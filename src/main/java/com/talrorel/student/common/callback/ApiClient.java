package com.talrorel.student.common.callback;

import okhttp3.OkHttpClient;

import com.talrorel.student.common.StudentApplication;
import com.l.a.a.b_2;

import java.util.concurrent.TimeUnit;

public class ApiClient {

    public static final ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void reset() {

    }

    public ApiClient() {
        OkHttpClient httpClient = null;
        try {
            com.l.a.a.d.a_2.b_2 settings = com.l.a.a.d.a_2.a(null, null, null);
            httpClient= new OkHttpClient.Builder()
                    .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                    .cookieJar(new com.l.a.a.c.a_2(new com.l.a.a.c.a.c_2(StudentApplication.getInstance().getApplicationContext())))
                    .sslSocketFactory(settings.a, settings.b).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        b_2.a(httpClient);
    }

    public String buildUrl(String path) {
        return "http://api2.learning.example/talrorel_api" + path;
    }

    private static class InstanceHolder {

        public static final ApiClient INSTANCE = new ApiClient();
    }
}
