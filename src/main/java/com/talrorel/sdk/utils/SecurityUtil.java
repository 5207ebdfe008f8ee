/*
 * Static helpers for the client side of the handshake and of request signing. A caller makes a
 * greeting, checks the server's reply with verifyServer, then encrypts its session key, password
 * hash or access token with AES keyed by the MD5 of the server greeting, and Base64-encodes the
 * result with the commons-codec or the Android encoder. Once a session holds a token,
 * buildSecurityRequestHeaders adds signed headers to each request. All randomness comes from one
 * shared SecureRandom.
 */
package com.talrorel.sdk.utils;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.config.SecurityConfig;
import com.talrorel.sdk.model.TalrorelRequestInfo;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * 握手与请求签名的安全工具
 * <p>
 * 1.握手：客户端发送随机问候语，服务器返回自己的问候语和签名 serverSign = MD5(客户端问候语 + 服务器问候语)
 * 2.登录、注册等：会话密钥、密码和第三方令牌以服务器问候语的MD5为AES密钥加密后以Base64传输
 * 3.会话内请求：头部携带token、timestamp、nonce和sign，
 * sign = MD5(路径 + "?" + 按参数名排序的参数串 + timestamp + nonce + 会话密钥)
 */
public class SecurityUtil {

    /**
     * Header names under which the token, timestamp, nonce and signature travel.
     */
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_TIMESTAMP = "timestamp";
    public static final String HEADER_NONCE = "nonce";
    public static final String HEADER_SIGN = "sign";

    /**
     * Shared generator for greetings, session keys and nonces.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成客户端问候语
     */
    public static String genClientGreeting() {
        // 16 random bytes give a 32-character lowercase hex string.
        return randomHex(16);
    }

    /**
     * 生成会话密钥，用于会话内请求签名
     */
    public static String genSessionKey() {
        return randomHex(16);
    }

    /**
     * 校验服务器签名
     */
    public static boolean verifyServer(String clientGreeting, String serverGreeting, String serverSign) {
        // A null sign fails; otherwise the comparison ignores case, since md5Hex yields lowercase
        // hex and the server may send upper case.
        return serverSign != null && serverSign.equalsIgnoreCase(md5Hex(clientGreeting + serverGreeting));
    }

    /**
     * 生成握手码：加密后的会话密钥
     */
    public static String genHandshakeCode(String serverGreeting, String sessionKey) {
        // A 32-character session key is 32 UTF-8 bytes; PKCS5 padding adds a whole block, giving
        // 48 ciphertext bytes and 64 Base64 characters.
        return Base64.encodeBase64String(encrypt(serverGreeting, sessionKey));
    }

    /**
     * 生成客户端密码：加密后的密码MD5
     */
    public static String genClientPassword(String password, String serverGreeting) {
        // Only the MD5 hex of the password is encrypted, so the output has the same 48-byte,
        // 64-character size as a session key.
        return Base64.encodeBase64String(encrypt(serverGreeting, md5Hex(password)));
    }

    public static String genAndroidHandshakeCode(String serverGreeting, String sessionKey) {
        // Same as genHandshakeCode but with the Android encoder and NO_WRAP, so the text has no
        // line breaks.
        return android.util.Base64.encodeToString(encrypt(serverGreeting, sessionKey), android.util.Base64.NO_WRAP);
    }

    public static String genAndroidClientPassword(String password, String serverGreeting) {
        return android.util.Base64.encodeToString(encrypt(serverGreeting, md5Hex(password)), android.util.Base64.NO_WRAP);
    }

    /**
     * 加密第三方平台的访问令牌
     */
    public static String wrapAndroidAccessToken(String accessToken, String serverGreeting) {
        // Output length follows the token length, because AES pads its UTF-8 bytes up to the next
        // multiple of 16.
        return android.util.Base64.encodeToString(encrypt(serverGreeting, accessToken), android.util.Base64.NO_WRAP);
    }

    /**
     * 为SDK请求生成安全头部，参数取自请求对象中TalrorelRequest以外的字段
     */
    public static Map<String, String> buildSecurityRequestHeaders(TalrorelRequestInfo reqInfo, TalrorelRequest req, Map<String, String> headers) {
        // Field names become parameter names and values become text through toString, so the
        // signed text follows each value's toString form.
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<Field, Object> e : new RequestResolver(TalrorelRequest.class).resolveAvailFields(req).entrySet()) {
            params.put(e.getKey().getName(), e.getValue().toString());
        }
        return buildSecurityRequestHeaders(req.getSession(), reqInfo.getPath(), headers, params);
    }

    /**
     * 生成安全头部；没有会话（未登录）时只返回给定的头部
     */
    public static Map<String, String> buildSecurityRequestHeaders(Session session, String path, Map<String, String> headers, Map<String, String> params) {
        // A new map is filled so the caller's map stays unchanged; a null headers map starts it
        // empty.
        Map<String, String> ret = new HashMap<>();
        if (headers != null) {
            ret.putAll(headers);
        }
        if (session == null || session.getToken() == null) {
            return ret;
        }
        // The epoch-millisecond timestamp and a 16-hex-character nonce make each signature differ
        // even for identical requests.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = randomHex(8);
        ret.put(HEADER_TOKEN, session.getToken());
        ret.put(HEADER_TIMESTAMP, timestamp);
        ret.put(HEADER_NONCE, nonce);
        // The session's md5key is the secret appended at the end of the signed text.
        ret.put(HEADER_SIGN, sign(path, params, timestamp, nonce, session.getMd5key()));
        return ret;
    }

    /**
     * 请求签名
     */
    public static String sign(String path, Map<String, String> params, String timestamp, String nonce, String sessionKey) {
        // A null path is signed as an empty path, still followed by '?'.
        StringBuilder sb = new StringBuilder(path == null ? "" : path).append("?");
        if (params != null) {
            // TreeMap orders keys naturally, so the text does not depend on map order; every pair
            // ends with '&', the last too, and a null value appears as the text null.
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
            }
        }
        // Example: path /a, params {b=2, a=1}, timestamp 100, nonce ff and key k hash
        // /a?a=1&b=2&100ffk; with no params the text is /a?100ffk.
        return md5Hex(sb.append(timestamp).append(nonce).append(sessionKey).toString());
    }

    public static String md5Hex(String text) {
        try {
            // Any failure, a null text included, is rethrown as IllegalStateException.
            return Hex.encodeHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(SecurityConfig.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 以问候语的MD5为密钥加密(AES)
     */
    public static byte[] encrypt(String greeting, String text) {
        // The text is converted before aes is entered, so a null text throws NullPointerException
        // directly instead of the wrapped error.
        return aes(Cipher.ENCRYPT_MODE, greeting, text.getBytes(java.nio.charset.Charset.forName(SecurityConfig.UTF_8)));
    }

    /**
     * 以问候语的MD5为密钥解密，与{@link #encrypt(String, String)}相对
     */
    public static String decrypt(String greeting, String base64) {
        // Expects Base64 input; a wrong greeting usually fails the padding check and surfaces as
        // IllegalArgumentException.
        return new String(aes(Cipher.DECRYPT_MODE, greeting, Base64.decodeBase64(base64)), java.nio.charset.Charset.forName(SecurityConfig.UTF_8));
    }

    private static byte[] aes(int mode, String greeting, byte[] data) {
        try {
            // MD5 yields 16 bytes, so this is AES-128, and both sides agree only when they hash
            // the same greeting text.
            byte[] key = MessageDigest.getInstance("MD5").digest(greeting.getBytes(SecurityConfig.UTF_8));
            // A new Cipher on every call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("加解密失败", e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Hex.encodeHexString(b);
    }
}
