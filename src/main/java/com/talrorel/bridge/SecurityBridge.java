/*
 * Gives a web view two calls into native code: the current session token, and security request
 * headers. getSecurityHeaders reads a JSON argument, turns its headers and params objects into
 * string maps, passes them and the session from StudentDataManager to SecurityUtil, then turns the
 * result back into JSON. Both calls read the session at call time.
 */
package com.talrorel.bridge;

import android.content.Context;
import android.os.Bundle;

import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.xxjx.common.StudentDataManager;

import io.dcloud.common.a.ae;
import io.dcloud.common.a.ah;
import io.dcloud.common.util.u;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全桥接
 */
public class SecurityBridge extends ah {

    @Override
    public void a(Context context, Bundle bundle, String[] strings) {

    }

    /**
     * 获取用户token，未登录时以null传出
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getUserToken(ae pWebview, JSONArray array) {

        // With no session, null is passed to u.a in place of a token.
        return u.a(StudentDataManager.getInstance().getSession() != null ? StudentDataManager.getInstance().getSession().getToken() : null);
    }

    /**
     * 从原生获取安全请求头
     *
     * @param pWebview
     * @param array
     * @return
     */
    public String getSecurityHeaders(ae pWebview, JSONArray array) {

        // optJSONObject gives null when index 0 is absent or not an object; then path stays empty
        // and both maps stay null.
        JSONObject object = array.optJSONObject(0);
        String path = "";
        HashMap<String, String> headerMap = null;
        HashMap<String, String> paramMap = null;
        if (object != null) {
            path = object.optString("path");
            // A present object without headers or params yields empty maps, not null.
            headerMap = jsonToMap(object.optJSONObject("headers"));
            paramMap = jsonToMap(object.optJSONObject("params"));
        }

        Map<String, String> headers = SecurityUtil.buildSecurityRequestHeaders(StudentDataManager.getInstance().getSession(), path, headerMap, paramMap);
        return u.a(mapToJson(headers));
    }

    private JSONObject mapToJson(Map<String, String> headers) {

        JSONObject json = new JSONObject();


        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {

                try {
                    // Concatenating with an empty string turns a null value into the text "null",
                    // e.g. a:null becomes "a":"null".
                    json.putOpt("" + entry.getKey(), "" + entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    private HashMap<String, String> jsonToMap(JSONObject json) {

        HashMap<String, String> map = new HashMap<>();

        if (json != null) {
            Iterator<String> it = json.keys();

            while (it.hasNext()) {
                try {
                    String key = it.next();
                    // toString keeps numbers and nested objects as text, e.g. 5 becomes "5"; an
                    // entry whose read fails is skipped.
                    map.put(key, json.get(key).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return map;
    }
}
