/*
 * Converts org.json trees into plain Java maps and lists and offers request shortcuts that call
 * ApiClient.signedRequestLogged. ApiClient uses parseJsonMap to turn a reply string into a map:
 * the string passes through trimPrefix, then toMap, which recurses through toList for arrays.
 */
package com.talrorel.student.xxjx.common.api;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * JSON API返回对象缓存
     */
    public static HashMap<String, Map<String, Object>> cache = new HashMap<String, Map<String, Object>>();

    /**
     * Nested objects and arrays are converted recursively, and strings, numbers and booleans are
     * kept as is. Any other element, such as JSONObject.NULL, is dropped, so the list can be
     * shorter than the array.
     */
    public static List<Object> toList(JSONArray array) throws Exception {
        List<Object> list = new ArrayList<Object>(array.length());
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);

            if (value instanceof JSONObject) {
                list.add(JsonUtils.toMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                list.add(JsonUtils.toList((JSONArray) value));
            } else if (value instanceof String) {
                list.add(value);
            } else if (value instanceof Number) {
                list.add(value);
            } else if (value instanceof Boolean) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Unlike toList, JSONObject.NULL is kept as the key mapped to null; values of any other
     * unlisted type are dropped, and the HashMap does not keep the JSON key order.
     */
    public static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            // 如果是非基础类型
            if (value instanceof JSONObject) {
                map.put(key, JsonUtils.toMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.put(key, JsonUtils.toList((JSONArray) value));
            } else if (value instanceof String) {
                map.put(key, value);
            } else if (value instanceof Number) {
                map.put(key, value);
            } else if (value == JSONObject.NULL) {
                map.put(key, null);
            } else if (value instanceof Boolean) {
                map.put(key, value);
            }
        }
        return map;
    }

    /*
     * 替换Api地址
     */
    public static Map<String, Object> requestWithHost(String actionUrl, int method, Map<String, String> params, List<Bitmap> pics) throws ApiException {
        // Cuts as many leading characters as the first literal prefix is long and puts the gateway
        // prefix in front, keeping the rest of actionUrl; a URL shorter than that prefix throws
        // StringIndexOutOfBoundsException.
        actionUrl = "http://gateway.example/service" + actionUrl.substring("http://legacy.example/".length());
        // Methods 1 and 0 take the same call; any other method value returns null without sending
        // a request.
        if (method == 1) {
            return ApiClient.signedRequestLogged(actionUrl, method, params, pics);
        } else if (method == 0) {
            return ApiClient.signedRequestLogged(actionUrl, method, params, pics);
        }
        return null;
    }


    /**
     * API快速请求方法
     *
     * @param actionUrl 请求的URL地址
     * @param method    GET/POST 请求方法(1:GET,0:POST)
     * @param params    参数
     * @param pics      图片
     * @throws ApiException
     */
    public static Map<String, Object> request(String actionUrl, int method, Map<String, String> params, List<Bitmap> pics) throws ApiException {
        // Both branches call signedRequestLogged with the URL unchanged; any other method value
        // returns null without a request.
        if (method == 1) {
            return ApiClient.signedRequestLogged(actionUrl, method, params, pics);
        } else if (method == 0) {
            return ApiClient.signedRequestLogged(actionUrl, method, params, pics);
        }
        return null;
    }

    /**
     * 解析JsonMap,最外层结构为Map结构
     *
     * @param json 序列化的json字符串
     * @return 反序列化的Map对象，json为null时返回null
     * @throws ApiException 解析不成功时抛出
     */
    public static Map<String, Object> parseJsonMap(String json) throws ApiException {
        // Null input gives null; any parse failure, including a reply that is not a JSON object,
        // is rethrown as ApiException with the raw reply as its message.
        Map<String, Object> jsonResult = null;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(trimPrefix(json));
                jsonResult = JsonUtils.toMap(obj);
            } catch (Exception e) {
                throw new ApiException(json);
            }
            if (jsonResult != null) {
                return jsonResult;
            }
        }
        return null;
    }

    /**
     * 去掉json字符串开头的前缀字符
     *
     * @return json
     */
    public static String trimPrefix(String json) {
        // When json starts with prefix, exactly one leading character is dropped, whatever the
        // prefix length; null comes back as null.
        String prefix = "";
        if (json != null && json.startsWith(prefix)) {
            return json.substring(1);
        }
        return json;
    }

}
