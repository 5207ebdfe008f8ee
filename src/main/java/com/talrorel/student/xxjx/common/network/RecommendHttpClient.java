/*
 * Sends the study-recommendation request and can sign later requests by writing headers onto a
 * client kept in a static field. modifyHeader merges the common headers, the request parameters
 * and a filtered link into one map, signs it with Iencryption, and adds the common headers plus
 * the Signature to the client, so it must run before the request it signs.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.util.Iencryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐HttpClient
 */
public class RecommendHttpClient {

    /**
     * Static, so every instance shares this client; each constructor call resets its timeout to
     * 5000 ms.
     */
    private static AsyncHttpClient client = StudentManager.httpClient();

    public RecommendHttpClient() {
        client.setTimeout(5000);
    }

    public void RecommendList(AsyncHttpResponseHandler responseHandler) {
        client.get("http://api2.eduportal.example/portal_api//api/student/schoolbag/study/studyRecommend", null, responseHandler);
    }

    /**
     * 修改请求头：合并公共头、参数和链接后生成签名，再写入所有请求头
     */
    public void modifyHeader(String paramString, Map<String, Object> paramMap) {
        Map<String, Object> localMap = StudentManager.getHeaders();
        HashMap localHashMap1 = new HashMap();
        localHashMap1.putAll(localMap);
        localHashMap1.putAll(paramMap);
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("link", StudentManager.StringFilter(paramString));
        localHashMap1.putAll(localHashMap2);
        localMap.put("Signature", Iencryption.encryptionMap(localHashMap1));
        for (Map.Entry<String, Object> header : localMap.entrySet()) {
            client.addHeader(header.getKey(), header.getValue() + "");
        }
    }
}
