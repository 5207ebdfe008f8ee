/*
 * Logs a user in against a fixed absolute host rather than an ApiClient-built URL, and signs the
 * request with its own helper instead of ApiSigner. login hashes the password with HashUtils.md5
 * and puts the telephone and the hash into the POST body and into a separate map used for signing.
 * buildSignedParams merges the common headers, those parameters and the URL's host under "link",
 * signs the merged map, and returns the common headers with a Signature entry as the request
 * headers.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.api.HashUtils;
import com.talrorel.student.xxjx.common.api.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginApi {

    /**
     * 用户登录
     *
     * @param tel      手机号
     * @param password 密码
     */
    public void login(String tel, String password, JsonCallback callback) {
        // params is the request body and kv is the signing input; their entries must stay
        // identical for the signature to describe the body. A null tel becomes the string "null".
        Map params = new HashMap();
        params.put("telephone", "" + tel);
        params.put("password", "" + HashUtils.md5(password));
        Map<String, String> kv = new HashMap<>();
        kv.put("telephone", "" + tel);
        kv.put("password", "" + HashUtils.md5(password));

        OkHttpUtils.post()
                .url("https://phpapi.example/user/login").params(params)
                .headers(buildSignedParams("https://phpapi.example/user/login", kv))
                .build()
                .execute(callback);
    }


    /**
     * 构建带签名的params
     *
     * @param paramsMap 请求被签名的参数
     */
    public Map buildSignedParams(String url, Map<String, String> paramsMap) {
        // The common headers are what is returned as headers; signParams is a separate map, so the
        // request parameters and link enter the signature only. Later putAll calls overwrite
        // earlier keys, so a request parameter sharing a header's name wins in the signature
        // input.
        Map<String, String> commonHeaders = StudentDataManager.buildCommonHeaders();
        // 签名参数包含公共头、请求参数和链接
        Map signParams = new HashMap<>();
        signParams.putAll(commonHeaders);
        signParams.putAll(paramsMap);
        String host = StudentDataManager.extractHost(url);
        // The anonymous HashMap subclass adds one entry and has the same effect as
        // signParams.put("link", host).
        signParams.putAll(new HashMap<String, String>() {{
            put("link", host);
        }});
        // Signature is added only after signing, so it is not part of its own input.
        commonHeaders.put("Signature", SignUtils.sign(signParams));
        return commonHeaders;
    }

}
