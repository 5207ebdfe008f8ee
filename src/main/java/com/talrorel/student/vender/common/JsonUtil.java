/*
 * Performs a synchronous HTTP request and turns the JSON response into nested maps and lists.
 * request builds the query, adds login headers from SessionPrefs and then the headers returned by
 * SecurityUtil, sends a GET or form POST and reads the body. parseJson converts the body
 * recursively through toMap and toValue. Every failure surfaces as RequestException, whose message
 * is shown to the user.
 */
package com.talrorel.student.vender.common;

import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.preferences.UserHeaderInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版接口：同步请求并把返回的JSON解析为map（在AsyncTask中调用）
 */
public class JsonUtil {

    /**
     * Both timeouts are in milliseconds, so 10 seconds each for connecting and reading.
     */
    private static final int CONNECT_TIME = 10000;
    private static final int READ_TIME = 10000;

    /**
     * 请求接口
     *
     * @param url     接口地址
     * @param method  1 POST，0 GET
     * @param params  请求参数
     * @param headers 额外的请求头，可为null
     * @return 服务器返回的结果（errorCode、errorStr、results）
     * @throws RequestException 网络不通、服务器出错或返回内容无法解析
     */
    public static Map<String, Object> request(String url, int method, Map<String, Object> params,
                                              Map<String, String> headers) throws RequestException {
        // The query is built before the try block, so an encoding failure raises RequestException
        // before any connection is opened.
        String query = buildQuery(params);
        HttpURLConnection connection = null;
        try {
            if (method == 0 && query.length() > 0) {
                // The query is appended with "&" if the url already has a "?", so "a?x=1" with p=2
                // becomes "a?x=1&p=2".
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIME);
            connection.setReadTimeout(READ_TIME);
            connection.setUseCaches(false);
            // Login headers are set only when saved login info exists. Logintime and Checkcode are
            // concatenated into strings, so null values become the text "null".
            UserHeaderInfo loginInfo = SessionPrefs.getLoginInfo(StudentApplication.getAppContext());
            if (loginInfo != null) {
                connection.setRequestProperty("Userid", loginInfo.getUserid());
                connection.setRequestProperty("Logintime", "" + loginInfo.getLogintime());
                connection.setRequestProperty("Checkcode", "" + loginInfo.getCheckcode());
            }
            // Parameter values are stringified here the same way as in the query, so null becomes
            // "null".
            Map<String, String> signed = new HashMap<String, String>();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    signed.put(entry.getKey(), "" + entry.getValue());
                }
            }
            // 登录会话的安全头部（同SDK接口），未登录时为空
            signed = SecurityUtil.buildSecurityRequestHeaders(StudentDataManager.getInstance().getSession(),
                    connection.getURL().getPath(), headers, signed);
            // Headers from the security builder are set after the login headers, so a header with
            // the same name replaces the earlier value.
            for (Map.Entry<String, String> header : signed.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The POST body is the same URL-encoded query that a GET would append to the url.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            // getResponseCode sends the request. Any status other than 200, including other 2xx
            // codes, is reported as a server error.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // RequestException is not an IOException, so it passes the catch below unchanged
                // and keeps its status text.
                throw new RequestException("服务器错误（" + code + "），请稍后重试");
            }
            return parseJson(readText(connection.getInputStream()));
        } catch (IOException e) {
            // IOExceptions, such as timeouts or an unreachable host, become the generic network
            // message.
            throw new RequestException("网络连接失败，请检查网络", e);
        } finally {
            // The connection is disconnected on every path: success, server error or network
            // failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * JSON文本转为map
     */
    public static Map<String, Object> parseJson(String json) throws RequestException {
        try {
            // A leading byte order mark is removed, because JSONObject would otherwise reject the
            // text.
            if (json != null && json.startsWith("\ufeff")) {
                json = json.substring(1);
            }
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            // Any failure is reported as a parse error, including invalid JSON, a non-object top
            // level or null text.
            throw new RequestException("数据解析失败", e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    /**
     * Converts values recursively: objects become HashMaps, arrays become ArrayLists in order,
     * JSON null becomes Java null, and other values are returned as parsed.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in the map's iteration order. A null or empty map
     * gives "".
     */
    private static String buildQuery(Map<String, Object> params) throws RequestException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode("" + entry.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                // URLEncoder's UnsupportedEncodingException is an IOException, which is why this
                // catch is needed.
                throw new RequestException("请求参数错误", e);
            }
        }
        return sb.toString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream, then decodes all the bytes as UTF-8 at once, so no multi-byte
        // character is split across buffers.
        while ((n = in.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
