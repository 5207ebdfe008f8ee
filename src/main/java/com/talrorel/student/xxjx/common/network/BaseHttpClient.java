/*
 * Extends the async HTTP client so that each get and post sends a relative path to a fixed host
 * and signs the request. Before each request it sets apikey and timestamp headers. It then adds a
 * signature header, computed with RSA over the path plus the sorted header values. The signed path
 * and the requested URL come from the same relative path but are joined differently.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.alipay.Base64;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BaseHttpClient extends AsyncHttpClient {

    private static final String TALROREL_API = "/talrorel_api";

    public BaseHttpClient() {
        // 60-second timeout, set on this instance only.
        setTimeout(60000);
    }

    private String getAbsoluteUrl(String relativeUrl) {
        return "http://api.example" + TALROREL_API + "/" + relativeUrl;
    }

    /**
     * Joins without a slash, so "/api/x" gives "/talrorel_api/api/x"; this is the string that gets
     * signed.
     */
    private String getSignUrl(String relativeUrl) {
        return TALROREL_API + relativeUrl;
    }

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // Headers are set on the client before the request is queued. addHeader replaces the
        // values the previous call stored under the same names.
        modifyHeader(getSignUrl(url));
        return super.get(getAbsoluteUrl(url), params, responseHandler);
    }

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        modifyHeader(getSignUrl(url));
        return super.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private void modifyHeader(String url) {

        // One timestamp value feeds both the sent header and the signed string, so the two match.
        long timestamp = System.currentTimeMillis();

        Map<String, String> headers = new HashMap<String, String>();
        addHeader("apikey", Common.getString("API_KEY_CHANNEL"));
        addHeader("timestamp", "" + timestamp);

        headers.clear();
        headers.put("apikey", Common.getString("API_KEY_CHANNEL"));
        headers.put("timestamp", "" + timestamp);

        // The signing key is read from Common on every request.
        addHeader("signature", createSignature(headers, url, Common.getString("API_PRIVATE_KEY_RSA")));

    }

    /**
     * Keeps only the header names listed in Constant.SIGNATURE_KEYWORDS and sorts them by name
     * through the TreeMap. It appends them to the path, decodes the key as Base64 PKCS#8 and signs
     * the bytes with SHA1withRSA, returning the signature as Base64. On any exception it prints
     * the stack trace and returns an empty string, so the request still goes out with an empty
     * signature header.
     */
    private String createSignature(Map<String, String> headers, String url, String privateKey) {
        // 过滤（排序）
        TreeMap keysAndParamsSorted = new TreeMap();
        for (String key : headers.keySet()) {
            if (Constant.SIGNATURE_KEYWORDS.contains(key)) {
                keysAndParamsSorted.put(key, headers.get(key));
            }
        }

        String url2 = createSortedUrl(url, keysAndParamsSorted);
        String signStr = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] privateKeyBytes = Base64.decode(privateKey);
            EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initSign(keyFactory.generatePrivate(privateKeySpec));
            // getBytes() uses the platform default charset.
            sig.update(url2.getBytes());
            signStr = Base64.encode(sig.sign());
            System.out.println("server create sign1: {}" + signStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signStr;
    }

    /**
     * With both keys kept, "/talrorel_api/api/x" becomes
     * "/talrorel_api/api/x?apikey=K@timestamp=T". A ? is added unless the path already ends with
     * one, and pairs are joined with @ in key order. With no keys kept, the result ends in a bare
     * ?.
     */
    private String createSortedUrl(String url, TreeMap<String, String> keysAndParamsSorted) {
        String keysAndParamsSortedFiltered = "";
        for (String key : keysAndParamsSorted.keySet()) {
            if (keysAndParamsSortedFiltered.length() > 0)
                keysAndParamsSortedFiltered += "@";
            keysAndParamsSortedFiltered += key + "=" + keysAndParamsSorted.get(key).toString();
        }
        if (!url.endsWith("?")) {
            url += "?";
        }
        return url + keysAndParamsSortedFiltered;
    }
}
