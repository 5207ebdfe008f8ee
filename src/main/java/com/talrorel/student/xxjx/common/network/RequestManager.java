/*
 * Logs a phone user in and prepares the signed headers that requests through the shared HTTP
 * client carry. login hashes the password with MD5 and passes the same fields twice: once as form
 * parameters and once as a map that requestManager hands to modifyHeader. modifyHeader takes the
 * common headers from getHeaders, merges them with that map and the filtered request link, signs
 * the merged map, and adds the headers plus the signature to the client before the POST. On a 200
 * JSON reply the callback stores the auth header data and the user info on StudentManager.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.UserInfoData;
import com.talrorel.student.vender.model.UserHeaderInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.util.EncryptUtils;
import com.talrorel.student.xxjx.common.util.Iencryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Static, so every RequestManager shares one client, and the headers modifyHeader adds stay on
     * it for later requests made through it.
     */
    private static AsyncHttpClient client = StudentManager.httpClient();

    public RequestManager() {
        // Sets the timeout on the shared static client, so each construction resets it to 5000 ms
        // for every user of this field.
        client.setTimeout(5000);
    }

    public void login(String phoneNumber, String password) {
        RequestParams params = new RequestParams();
        params.put("telephone", phoneNumber);
        // The params and the map carry the same hashed value; the map copy only feeds the
        // signature, while the params copy is what gets posted.
        params.put("password", EncryptUtils.encodeMD5String(password));
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", phoneNumber);
        map.put("password", EncryptUtils.encodeMD5String(password));
        requestManager(map, params);
    }

    /**
     * 去掉协议头、查询参数和结尾斜杠，只保留主机和路径
     */
    private static String StringFilter(String string) {
        Pattern p = Pattern.compile("^http.*?://(.*?)(/*[?#].*$|[?#].*$|/*$)");
        Matcher m = p.matcher(string);
        String szResult = m.replaceAll("$1").trim();
        return szResult;
    }

    public static Map<String, Object> getHeaders() {
        Map<String, Object> headers = new HashMap<>();
        headers.put("Clientinfo", "student");
        headers.put("Isdebug", "0");
        headers.put("Clientversion", StudentApplication.getInstance().getVersionName());
        headers.put("Devicetype", "3");
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        headers.put("Requesttime", String.valueOf(System.currentTimeMillis() / 1000));

        UserHeaderInfoResult loginInfoResult = UserInfoUtils.getLoginInfo(StudentApplication.getInstance().getApplicationContext());
        // With no stored login, the three auth headers are still sent as empty strings, so the
        // header keys, and the keys that get signed, are the same either way.
        if (loginInfoResult != null) {
            headers.put("Userid", loginInfoResult.getUserid());
            headers.put("Logintime", loginInfoResult.getLogintime());
            headers.put("Checkcode", loginInfoResult.getCheckcode());
        } else {
            headers.put("Userid", "");
            headers.put("Logintime", "");
            headers.put("Checkcode", "");
        }

        headers.put("Devicetoken", StudentManager.getInstance().getXGServiceTokent());

        Log.e(Constant.TAG, "---headers---" + headers.keySet());
        return headers;

    }

    /**
     * 修改请求头：合并公共头、参数和链接后生成签名，再写入所有请求头
     */
    public void modifyHeader(String paramString, Map<String, Object> paramMap) {
        Map<String, Object> localMap = getHeaders();
        // Merge order matters: paramMap entries overwrite header entries with the same key, and
        // "link" is added last so it overrides both.
        HashMap localHashMap1 = new HashMap();
        localHashMap1.putAll(localMap);
        localHashMap1.putAll(paramMap);
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("link", StringFilter(paramString));
        localHashMap1.putAll(localHashMap2);
        // Signature is added to localMap only after signing, so it is sent but is not part of the
        // signed data; the request parameters are signed but are not added as headers.
        localMap.put("Signature", Iencryption.encryptionMap(localHashMap1));
        for (Map.Entry<String, Object> header : localMap.entrySet()) {
            client.addHeader(header.getKey(), header.getValue() + "");
        }
    }

    /**
     * The map argument is the signed parameter map, not a set of headers; it is only merged into
     * the signature. Nothing is sent when StudentManager has no instance.
     */
    public void requestManager(Map headers, RequestParams params) {
        if (StudentManager.getInstance() != null) {
            // Signing must run before the post, because the signature covers the same link being
            // posted to and the client only sends headers that were already added.
            modifyHeader("https://phpapi.eduportal.example/user/login", headers);
            client.post("https://phpapi.eduportal.example/user/login", params,
                    new JsonHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                        }

                        public void onSuccess(int statusCode, Header[] headers,
                                              org.json.JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // Only this JSON-object success path changes state; every other
                            // callback here defers to the library's default.
                            if (statusCode == 200) {
                                Gson gson = new Gson();
                                JSONObject jsonObjectExtraInfo = response.optJSONObject("extraInfo");
                                if (jsonObjectExtraInfo != null) {
                                    JSONObject jsonObjectAuthInfo = jsonObjectExtraInfo.optJSONObject("authInfo");
                                    if (jsonObjectAuthInfo != null) {
                                        // The auth data is stored only if extraInfo and authInfo
                                        // both exist and parse; otherwise the previously stored
                                        // value stays.
                                        UserHeaderInfoResult result = gson.fromJson(jsonObjectAuthInfo.toString(), new TypeToken<UserHeaderInfoResult>() {
                                        }.getType());
                                        if (result != null) {
                                            StudentManager.getInstance().setUserHeaderInfoResult(result);
                                        }
                                    }
                                }

                                JSONObject jsonObject = response.optJSONObject("results");
                                // A missing "results" object still stores an empty UserInfoData,
                                // replacing whatever was stored before.
                                UserInfoData data = new UserInfoData();
                                if (jsonObject != null) {
                                    data = gson.fromJson(jsonObject.toString(), UserInfoData.class);
                                }

                                StudentManager.getInstance().setUserInfoData(data);

                            }
                        }

                        public void onSuccess(int statusCode, Header[] headers,
                                              org.json.JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                        }

                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable,
                                              org.json.JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable,
                                              org.json.JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }

                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    });
        }


    }


}
