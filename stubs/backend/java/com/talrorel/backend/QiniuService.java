package com.talrorel.backend;

import static com.talrorel.backend.Store.row;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the Qiniu cloud storage the app uploads pictures to (the served SDK 7.2.3 posts its
 * form to its default zone's host upload.qiniu.com, then up.qiniu.com) and for the Legacy path that
 * gives the upload token (ApiConfig.qiniuUploadTokenPath). Tokens are made as Qiniu makes them:
 * accessKey:urlsafeBase64(hmacSha1(secretKey, policy)):policy, the policy being the urlsafe Base64 of
 * {"scope":"bucket:key","deadline":seconds}. An upload (multipart: token, key, file) with a good token
 * is kept in the "files" table and answered {"key","hash"}; the file is then served at
 * http://img.learning.example/key. A file already stored (same MD5 and size) is not asked for again.
 * The Api family's token (QiniuTokenApi, the plain body) is for the whole bucket (scope "bucket"): its
 * uploads may name any key, and without one the file is named by its hash; the app saves those files'
 * URLs under http://media.example/, where they are served too.
 */
public class QiniuService implements HttpHandler {

    static final String TOKEN_PATH = "api/qiniu/upload-token";
    static final String FILES = "http://img.learning.example/";
    static final String API_TOKEN_PATH = "api2.learning.example/talrorel_api/qiniu/getToken";
    private static final String BUCKET = "student";
    private static final String ACCESS_KEY = "backend-stand-in";

    private final Store db;
    private final byte[] secretKey = new byte[20];

    QiniuService(Store db) {
        this.db = db;
        // The secret key is random per instance here, so tokens stop checking after a restart;
        // Qiniu signs with the account's fixed secret key.
        new SecureRandom().nextBytes(secretKey);
    }

    static void register(Store db) {
        QiniuService service = new QiniuService(db);
        for (String prefix : new String[]{"www.learning.example/" + TOKEN_PATH, "test.learning.example/" + TOKEN_PATH,
                "upload.qiniu.com/", "up.qiniu.com/", FILES.substring(7), "media.example/", API_TOKEN_PATH}) {
            Backend.route(prefix, service);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/" + TOKEN_PATH)) {
            token(ex);
        } else if (path.endsWith("/qiniu/getToken")) {
            // Api family (QiniuTokenApi): the token for the bucket, as the plain body
            Backend.send(ex, 200, "text/plain", token(null, System.currentTimeMillis() / 1000 + 3600).getBytes(StandardCharsets.UTF_8));
        } else if ("POST".equals(ex.getRequestMethod())) {
            upload(ex);
        } else {
            Map<String, Object> file = db.find("files", "key", path.substring(1));
            if (file == null) {
                Backend.send(ex, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                // Every file is served as image/jpeg here, whereas Qiniu answers with the MIME
                // type it recorded for the file.
                Backend.send(ex, 200, "image/jpeg", (byte[]) file.get("data"));
            }
        }
    }

    /** Legacy answer: errorCode, errorStr, results {isFileExistInQiniu, uploadToken, SaveKey, urlPreview, urlDownload}. */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> params = Backend.params(ex);
        String md5 = params.get("md5");
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) {
            Backend.json(ex, row("errorCode", 1, "errorStr", "参数错误"));
            return;
        }
        Map<String, Object> file = null;
        for (Map<String, Object> f : db.where("files", "md5", md5)) {
            if (String.valueOf(f.get("filesize")).equals(params.get("filesize"))) {
                file = f;
            }
        }
        String key = file != null ? (String) file.get("key") : md5 + "." + params.get("filetype");
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("isFileExistInQiniu", file != null);
        results.put("uploadToken", token(key, System.currentTimeMillis() / 1000 + 3600));
        results.put("SaveKey", key);
        results.put("urlPreview", FILES + key);
        results.put("urlDownload", FILES + key);
        Backend.json(ex, row("errorCode", 0, "errorStr", "", "results", results));
    }

    String token(String key, long deadline) throws IOException {
        String policy = base64(Store.OM.writeValueAsBytes(row("scope", key == null ? BUCKET : BUCKET + ":" + key, "deadline", deadline)));
        return ACCESS_KEY + ":" + sign(policy) + ":" + policy;
    }

    private String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
            return base64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = multipart(ex);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
        String error = check(form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "", key);
        if (error == null && form.get("file") == null) {
            error = "file is empty";
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        if (error != null) {
            byte[] body = Store.OM.writeValueAsBytes(row("error", error));
            Backend.send(ex, error.contains("token") ? 401 : 400, "application/json", body);
            return;
        }
        byte[] data = form.get("file");
        String hash = etag(data);
        if (key == null) {
            key = hash; // a token for the whole bucket and no key: Qiniu names the file by its hash
        }
        synchronized (db) {
            Map<String, Object> file = db.find("files", "key", key);
            // An existing key keeps its old data here, and the answer still gives the new file's
            // hash. Qiniu overwrites under a "bucket:key" token and refuses different content with
            // error 614 under a bucket-wide token.
            if (file == null) {
                db.insert("files", row("key", key, "md5", hex("MD5", data), "filesize", data.length, "hash", hash, "data", data));
            }
        }
        Backend.json(ex, row("key", key, "hash", hash));
    }

    /** Null when the token is Qiniu's form, signed with this secret key, not past its deadline and for this key. */
    private String check(String token, String key) throws IOException {
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(parts[2]))) {
            return "bad token";
        }
        Map<?, ?> policy = Store.OM.readValue(Base64.getUrlDecoder().decode(parts[2]), Map.class);
        if (Store.num(policy.get("deadline")) < System.currentTimeMillis() / 1000) {
            return "expired token";
        }
        if (!BUCKET.equals(policy.get("scope")) && (key == null || !(BUCKET + ":" + key).equals(policy.get("scope")))) {
            return "key doesn't match with scope";
        }
        return null;
    }

    /** Qiniu's etag of a file under 4 MB: 0x16 and the SHA-1 of the data, urlsafe Base64. */
    private static String etag(byte[] data) {
        byte[] sha1 = digest("SHA-1", data);
        byte[] tag = new byte[sha1.length + 1];
        tag[0] = 0x16;
        System.arraycopy(sha1, 0, tag, 1, sha1.length);
        return base64(tag);
    }

    private static String hex(String algorithm, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = Backend.read(ex.getRequestBody());
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            Matcher m = name.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
            if (m.find()) {
                parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        for (int i = from; i <= data.length - what.length; i++) {
            int j = 0;
            while (j < what.length && data[i + j] == what[j]) {
                j++;
            }
            if (j == what.length) {
                return i;
            }
        }
        return -1;
    }
}
