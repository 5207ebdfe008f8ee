/*
 * Builds the common request headers and signs a request. buildHeaders collects client, version,
 * device and user fields plus the current time in seconds. signedHeaders merges those headers with
 * the request parameters and the address string from extractHost, signs the merged map through
 * SignUtils, and returns the headers with a Signature entry added. The signed Requesttime equals
 * the sent one because the same header map is both signed and returned.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.api.common.response.Session;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.api.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RequestSigner {
    /**
     * Strips the scheme, everything from the first ? or # onward, and trailing slashes, while
     * keeping host and path. For example, host h with path /a/b/ and query x=1 yields h/a/b. An
     * address that does not start with http is not matched and comes back only trimmed.
     */
    private static String extractHost(String url) {
        String pattern = "^http.*?://(.*?)(/*[?#].*$|[?#].*$|/*$)";
        return Pattern.compile(pattern).matcher(url)
                .replaceAll("$1").trim();
    }

    //数据头部
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();

        //header头部信息(clientinfo,isdebug,clientversion,deviceType,requesttime,userid,logintime,checkcode,devicetoken)
        headers.put("Clientinfo", "student");
        headers.put("Isdebug", "0");
        headers.put("Clientversion", StudentApplication.getInstance().getVersionName());
        headers.put("Devicetype", "3");
        // Milliseconds are divided down to whole seconds, so 12345678 becomes 12345.
        long time = System.currentTimeMillis() / 1000;
        headers.put("Requesttime", "" + time);
        Session session = UserInfoPreferences.getInstance().readSession();
        // Only Userid depends on the session; Logintime and Checkcode are empty in both branches,
        // so every request carries the same set of keys.
        if (session != null) {
            headers.put("Userid", String.valueOf(session.getUserId()));
            headers.put("Logintime", "");
            headers.put("Checkcode", "");
        } else {
            headers.put("Userid", "");
            headers.put("Logintime", "");
            headers.put("Checkcode", "");
        }
        headers.put("Devicetoken", StudentDataManager.getInstance().getDeviceToken());

        Log.e(ApiConstants.defaultUserRole, "---headers---"+headers.toString());
        return headers;
    }


    //签名
    public Map signedHeaders(String link, Map<String,String> params) {
        // A fresh header map is built per call, so each signature covers its own Requesttime.
        Map<String, String> headers = buildHeaders();
        Map<String,String> signParams = new HashMap<>();
        signParams.putAll(headers);
        // Order matters: parameters overwrite header fields with the same key, and link is put
        // last so it overwrites both.
        signParams.putAll(params);
        Map<String,String> signParams2 = new HashMap<>();
        signParams2.put("link",extractHost(link));
        signParams.putAll(signParams2);
        // Signature is added after signing, so it is not part of the signed data, and the returned
        // map holds only the headers, not the parameters.
        headers.put("Signature",SignUtils.sign(signParams));
        return headers;
    }
}
