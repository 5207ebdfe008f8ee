/*
 * Builds and sends HTTP requests to the server and returns the reply body as text. signedRequest,
 * signedRequestLogged and signedRawRequest take the common headers from buildCommonHeaders and
 * merge them with the request parameters into one map. They hash that map through SignUtils.sign
 * into a Signature header and hand everything to sendRequest. sendRequest either folds GET
 * parameters into the query string or writes POST parameters and PNG-encoded bitmaps as a
 * multipart body, then reads the reply with readStream. The two signedRequest variants pass the
 * reply to JsonUtils.parseJsonMap, while signedRawRequest returns the raw string.
 */
package com.talrorel.student.xxjx.common.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.Log;

import com.talrorel.api.common.response.Session;
import com.talrorel.common.sign.MD5;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Http通讯客户端
 * 发送Http请求到服务端，获取返回数据
 */
public class ApiClient {

    /**
     * Application singleton, read once when the class loads; it supplies the connectivity service
     * and the Clientversion header value.
     */
    final static StudentApplication app = StudentApplication.getInstance();

    /**
     * Returns false when there is no active network, so sendRequest gives up before opening any
     * connection; otherwise it reports whether the active network is available.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager.getActiveNetworkInfo()
                .isAvailable() : false;

    }

    /**
     * 发送Http请求到服务端，返回请求结果
     *
     * @param actionUrl      请求的action资源定位
     * @param method         请求方式(1:GET,0:POST)
     * @param requestHeaders 请求头
     * @param params         请求的参数
     * @param pics           图片
     * @return 请求响应的结果
     */

    public static String sendRequest(String actionUrl, int method, Map<String, String> requestHeaders, Map<String, String> params, List<Bitmap> pics) {
        // The empty string stays the result when there is no network, when actionUrl is null, or
        // when any exception is caught below.
        String rtnResult = "";
        if (!isNetworkAvailable()) {
            return rtnResult;
        }
        if (actionUrl == null) {
            return rtnResult;
        }
        // Separator placed between multipart sections and declared in the Content-Type header; the
        // header and the body must use the same value.
        String BOUNDARY = "7d4a6d158c9"; // 边界符
        DataOutputStream ds = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;

        try {
            // 解析参数
            Map<String, String> p = new HashMap<String, String>();
            // For GET, any query already in actionUrl is parsed and merged into params, and the
            // URL is rebuilt from its path plus every params entry URL-encoded; e.g. "a/b?x=1#top"
            // with params {y=2} drops the fragment, splits into "a/b" and "x=1", and becomes
            // "a/b?" followed by x=1 and y=2 joined by '&' in HashMap order.
            if (method == 1) {
                String[] urlArr = actionUrl.replaceAll("#.*", "").split("\\?");
                if (urlArr.length == 2) {
                    String[] arr1 = urlArr[1].split("&");
                    for (String s : arr1) {
                        // Limit 2 keeps any further '=' inside the value; a pair with no '=' maps
                        // its key to an empty string.
                        String[] arr2 = s.split("=", 2);
                        p.put(arr2[0], arr2.length > 1 ? arr2[1] : "");
                    }
                }
                // Query values overwrite params entries with the same key, and the caller's params
                // map itself is changed.
                params.putAll(p);
                StringBuilder sb = new StringBuilder();
                sb.append(urlArr[0]);
                // urlArr[0] comes from splitting on '?', so it contains no '?' and the separator
                // is appended here.
                if (!urlArr[0].contains("?")) {
                    sb.append("?");
                }
                Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // The value is concatenated with an empty string before encoding, so a null
                    // value is sent as the text null.
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
                    if (it.hasNext()) {
                        sb.append('&');
                    }
                }
                actionUrl = sb.toString();
            }

            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // Any method value other than 1 is sent as POST, but only 0 enables output and writes
            // a body.
            conn.setDoOutput(method == 0);
            conn.setUseCaches(false);
            conn.setRequestMethod(method == 1 ? "GET" : "POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // The multipart Content-Type with the boundary is set for GET as well as POST
            // requests.
            conn.setRequestProperty("Content-Type",
                    "Multipart/form-data" + ";boundary=" + BOUNDARY);

            // Caller headers are applied after the defaults above, so one with the same name
            // replaces them; the signed wrappers pass the Signature header in this map.
            Set<Map.Entry<String, String>> set = requestHeaders.entrySet();
            for (Map.Entry<String, String> mapEntry : set) {
                conn.setRequestProperty(mapEntry.getKey(), mapEntry.getValue() + "");
            }
            // Connecting and reading each time out after 30 seconds; a timeout lands in the catch
            // block and leaves the empty result.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
            // Body layout: one form-data section per text parameter, then one per bitmap, then the
            // closing boundary; every section starts with two dashes and BOUNDARY.
            if (method == 0) {
                StringBuilder sb = new StringBuilder();
                // 首先组拼post文本类型的参数
                if (params != null) {
                    Set<Map.Entry<String, String>> entrySet = params.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\""
                                + entry.getKey() + "\"\r\n\r\n");
                        sb.append(entry.getValue());
                        sb.append("\r\n");
                    }
                }
                ds = new DataOutputStream(conn.getOutputStream());
                // getBytes() with no argument encodes the parameter names and values in the
                // platform default charset.
                ds.write(sb.toString().getBytes());

                // 发送文件数据
                if (pics != null) {
                    // 发送文件数据
                    if (pics != null && pics.size() > 0) {
                        int idx = 0;
                        for (Bitmap pic : pics) {
                            // idx is incremented before use, so files are named temp1.jpg,
                            // temp2.jpg and so on, all under the same picturefiles[] field.
                            idx++;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Each bitmap is fully encoded as PNG into memory, and the whole byte
                            // array is written after its section header.
                            pic.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] bytes = baos.toByteArray();
                            StringBuilder sb1 = new StringBuilder();
                            sb1.append("--");
                            sb1.append(BOUNDARY);
                            sb1.append("\r\n");
                            sb1.append("Content-Disposition: form-data;name=\"picturefiles[]\";filename=\"temp" + idx + ".jpg\"\r\n");
                            sb1.append("Content-Type: image/jpg\r\n\r\n");

                            System.out.println(sb1.toString());
                            ds.write(sb1.toString().getBytes());
                            ds.write(bytes, 0, bytes.length);
                            ds.write("\r\n".getBytes());
                        }
                    }
                }
                // The closing boundary with trailing dashes ends the multipart body; it is written
                // even when there are no parameters or pictures.
                ds.write(("--" + BOUNDARY + "--\r\n").getBytes());
                ds.flush();
            }
            // HttpURLConnection.getInputStream throws for error status codes, which sends control
            // to the catch block, so the status branch below only sees codes that still yield a
            // body stream.
            inStream = conn.getInputStream();
            int statusCode = conn.getResponseCode();
            rtnResult = readStream(inStream, "UTF-8");
            // 非200时返回状态码
            if (statusCode == 200) {
                return rtnResult;
            } else {
                rtnResult = "" + statusCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the 200 body, so the streams and
            // the connection are released each time.
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return rtnResult;

    }

    /**
     * 发送API请求，附加签名信息
     *
     * @param url    请求url
     * @param method 请求方式
     * @param params 请求参数
     * @throws ApiException API异常
     */
    public static Map<String, Object> signedRequest(String url, int method, Map<String, String> params, List<Bitmap> pics) throws ApiException {

        // 获取通用请求头
        Map<String, String> headers = buildCommonHeaders();
        // 签名参数
        Map<String, String> signmap = new HashMap<String, String>();
        // The signed map takes the common headers, then the parameters, then a link entry; later
        // puts win, so a parameter named like a header replaces it in the signature while the
        // header is still sent as built.
        signmap.putAll(headers);
        signmap.putAll(params);
        // getLinkHost strips the scheme and any trailing slashes, query or fragment, and the
        // result is signed under the key link.
        signmap.putAll(new HashMap<String, String>(){{put("link",getLinkHost(url));}});
        // 设置请求头
        headers.put("Signature", SignUtils.sign(signmap));
        // Only the header names are logged, not their values.
        Log.e("", "headers：------》" + headers.keySet());

        // parseJsonMap throws ApiException when the reply cannot be parsed as a JSON object, which
        // includes the empty string sendRequest returns on failure.
        return JsonUtils.parseJsonMap(sendRequest(url, method, headers, params, pics));
    }

    /**
     * Same headers, signature and parsing as signedRequest; it differs only in logging the request
     * URL instead of the header names.
     */
    public static Map<String, Object> signedRequestLogged(String url, int method, Map<String, String> params, List<Bitmap> pics) throws ApiException {

        // 获取通用请求头
        Map<String, String> headers = buildCommonHeaders();
        // 签名参数
        Map<String, String> signmap = new HashMap<String, String>();
        signmap.putAll(headers);
        signmap.putAll(params);
        signmap.putAll(new HashMap<String, String>(){{put("link",getLinkHost(url));}});
        // 设置请求头
        headers.put("Signature", SignUtils.sign(signmap));
        Log.e("", "actionUrl：------》" + url);

        return JsonUtils.parseJsonMap(sendRequest(url, method, headers, params, pics));
    }

    private static String  getLinkHost(String url){

        Pattern r = Pattern.compile("^http.*?://(.*?)(/*[?#].*$|[?#].*$|/*$)");
        Matcher m=r.matcher(url);
        return m.replaceAll("$1").trim();

    }


    /**
     * 发送Api请求，附加签名，忽略解析
     *
     * @param requestMethod 网络请求方式
     * @throws ApiException
     */
    public static String signedRawRequest(String url, int requestMethod,
                                          Map<String, String> params, List<Bitmap> headers) throws ApiException {
        // 获取通用请求头
        Map<String, String> header = buildCommonHeaders();

        // Unlike the other signed calls, no link entry is added to the signed map, the bitmap list
        // named headers is passed on as the pictures, and the reply is returned unparsed.
        Map<String, String> signmap = new HashMap<String, String>();
        signmap.putAll(header);
        signmap.putAll(params);
        header.put("Signature", SignUtils.sign(signmap));

        return sendRequest(url, requestMethod, header, params, headers);
    }

    /**
     * Returns a new map on each call, so the signed wrappers can add Signature to it without
     * affecting other requests; Requesttime is in whole seconds since the epoch.
     */
    public static Map<String, String> buildCommonHeaders() {
        Map<String, String> headerParams = new HashMap<String, String>();
        // 客户端类型
        headerParams.put("Clientinfo", "student");
        // 客户端是否debug
        headerParams.put("Isdebug", "0");
        // 客户端版本
        headerParams.put("Clientversion", app.getVersionName());
        // 设备类型
        headerParams.put("Devicetype", "3");
        // 发起请求时间戳
        headerParams.put("Requesttime", System.currentTimeMillis() / 1000 + "");
        // With a saved session, Userid is sent with Logintime set to the current seconds and
        // Checkcode built by MD5.sign over the user id and MD5.sign of that same Logintime value;
        // without a session all three are empty strings.
        Session session = UserInfoPreferences.getInstance().readSession();
        if (session != null) {
            // 用户登录时间戳
            String logintime = System.currentTimeMillis() / 1000 + "";
            headerParams.put("Userid", String.valueOf(session.getVendorUserId()));
            headerParams.put("Logintime", logintime);
            headerParams.put(
                    "Checkcode",
                    MD5.sign(session.getVendorUserId().toString(),
                            MD5.sign(logintime, "", "UTF-8"), "UTF-8"));
        } else {
            headerParams.put("Userid", "");
            headerParams.put("Logintime", "");
            headerParams.put("Checkcode", "");
        }
        headerParams
                .put("Devicetoken", StudentDataManager.getInstance().getDeviceToken());
        Log.e(ApiConstants.defaultUserRole, "---headers---" + headerParams.keySet());
        return headerParams;
    }

    /**
     * 读取文件的全部字节
     *
     * @throws IOException
     */
    public static byte[] readFileBytes(String fileName) throws IOException {

        // Sizes the buffer from available() and requires a single read() to fill it, otherwise
        // throwing IOException; an empty file gives an empty array, since reading into a
        // zero-length buffer returns 0.
        BufferedInputStream mis = new BufferedInputStream(new FileInputStream(
                fileName));
        int len;
        byte[] buffer = null;
        len = mis.available();
        buffer = new byte[len];
        if (len != mis.read(buffer)) {
            throw new IOException("读取文件不正确");
        }
        mis.close();
        return buffer;

    }

    /**
     * 读取输入流
     *
     * @param inStream
     * @return 按指定编码解码后的字符串
     * @throws Exception
     */
    public static String readStream(InputStream inStream, String defaultEncoding)
            throws Exception {
        // Copies the stream in 1024-byte chunks to end of stream, closes it, and decodes all bytes
        // at once with the given charset, so multi-byte characters split across chunks still
        // decode correctly.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        inStream.close();
        return new String(data, defaultEncoding);
    }

    /**
     * 获取网络IP
     */
    public static String getLocalIpAddress() {
        // Returns the first non-loopback address of the first interface that has one, which may be
        // IPv6; gives null when no such address exists or enumeration throws SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }
}
