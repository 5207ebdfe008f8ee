/*
 * Produces the signature headers for each API request. buildSignedParams puts the channel API key
 * and the current time in milliseconds into a new map. It then signs them together with the path
 * using SHA1withRSA and a private key read through ClassFormatUtils, and returns all three
 * entries. The signed path gets the same prefix that ApiClient's base address ends with, so it
 * matches the path the request actually reaches.
 */
package com.talrorel.student.common.callback;

import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.util.Base64Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ApiSigner {

    public static final ApiSigner getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String API_PREFIX = "/talrorel_api";

    private ApiSigner() {
    }

    public Map<String, String> buildSignedParams(String path) {
        Map<String, String> params = new HashMap<>();
        params.put("apikey", ClassFormatUtils.getValue("API_KEY_CHANNEL"));
        // Each call gets a fresh timestamp, so each request gets its own signature.
        params.put("timestamp", System.currentTimeMillis() + "");
        String signature = computeSignature(params, withPrefix(path), ClassFormatUtils.getValue("API_PRIVATE_KEY_RSA"));
        params.put("signature", signature);
        return params;
    }

    private static class InstanceHolder {

        public static final ApiSigner INSTANCE = new ApiSigner();
    }

    private String withPrefix(String path) {
        return API_PREFIX + path;
    }

    /**
     * 只取参与验签的参数，参数名按ASCII码排序后拼到请求路径后面，再用RSA私钥做SHA1WithRSA签名。
     */
    private String computeSignature(Map<String, String> params, String path, String key) {
        TreeMap<String, String> sortedParams = new TreeMap<String, String>();
        for (String pkey : params.keySet()) {
            // Only names listed in ApiConstants.SIGNED_PARAM_NAMES enter the signed text, and the
            // TreeMap orders them by natural String order.
            if (ApiConstants.SIGNED_PARAM_NAMES.contains(pkey)) {
                sortedParams.put(pkey, params.get(pkey));
            }
        }
        String encryptText = buildQuery(path, sortedParams);
        String s = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key must be Base64 text of PKCS#8 bytes. Any failure here or during signing is
            // printed and leaves the signature empty.
            byte[] keyBytes = Base64Util.decode(key);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            PrivateKey privateK = keyFactory.generatePrivate(keySpec);
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initSign(privateK);
            sig.update(encryptText.getBytes());
            byte[] signed = sig.sign();
            s = Base64Util.encode(signed);
            System.out.println("server create sign1: {}" + s);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }

    private String buildQuery(String path, TreeMap<String, String> sortedParams) {
        String query = "";
        for (String pkey : sortedParams.keySet()) {
            // Pairs are joined with @ rather than &, after a single ?. For example, path /p with
            // apikey=K and timestamp=T gives /p?apikey=K@timestamp=T.
            if (query.length() > 0) {
                query += "@";
            }
            query += pkey + "=" + sortedParams.get(pkey).toString();
        }
        if (!path.endsWith("?")) {
            path += "?";
        }
        path += query;
        return path;
    }
}
