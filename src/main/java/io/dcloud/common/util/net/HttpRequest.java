package io.dcloud.common.util.net;

import io.dcloud.common.util.ObjectUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Collects the URL, method, params, files, headers and body text, then builds one Apache
 * HttpClient request from them and caches it.
 */
public class HttpRequest
{
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    private String url;
    private String method;
    private HashMap<String,String> params;
    private HashMap<String, File> files;
    private HashMap<String, String> headers;
    private ArrayList<String> bodyParts;
    public String shceme = HTTP_SCHEME;
    public String acceptHeader = "accept";
    public boolean followRedirects = false;
    public int timeout = 2*60*1000;

    public String proxyHost = null;
    /**
     * Creates a request for the given URL and method.
     */
    public HttpRequest(String url, String method) {

        this.url = url;
        this.method = method;
        // Any URL starting with "https" counts as secure; the port lookup result is discarded.
        if ( this.url != null && this.url.startsWith(HTTPS_SCHEME)) {
            this.shceme = HTTPS_SCHEME;
          this.getPort();
        }
        params = new HashMap<String, String>();
        headers  = new HashMap<String, String>();
        files = new HashMap<String, File>();
        bodyParts = new ArrayList<String>();

    }

    public String getMethod() {
        return this.method;
    }

    public void setReqmethod(String method) {
        this.method = method;
    }

    public boolean addParam(String name, String value) {
        // A name can be used only once across params and files, and empty names or values are
        // refused.
        if (ObjectUtil.isEmpty((Object) name)
                || ObjectUtil.isEmpty((Object) value)
                || files.containsKey(name)
                || params.containsKey(name)) {
            return false;
        }

        this.params.put(name, value);

        return true;
    }

    public boolean addFile(String name, File filename) {
        // Shares the name check with addParam, so a file cannot reuse a parameter's name.
        if (ObjectUtil.isEmpty((Object) name)
                || ObjectUtil.isEmpty(filename)
                || files.containsKey(name)
                || params.containsKey(name)) {
            return false;
        }

        this.files.put(name, filename);

        return true;
    }

    public boolean putHeader(String key, String value) {
        // An existing key is never overwritten; the first value for a header wins.
        if (ObjectUtil.isEmpty((Object) key)
                || ObjectUtil.isEmpty((Object) value)
                || headers.containsKey(key)) {
            return false;
        }
        this.headers.put(key, value);
        return true;
    }

    public boolean hasHeader(String key) {
        if (headers != null) {
            return headers.containsKey(key);
        }
        return false;
    }
    public boolean addBodyPart(String body) {
        if (ObjectUtil.isEmpty((Object) body)) {
            return false;
        }
        this.bodyParts.add(body);
        return true;
    }
    /**
     * Build the requisite HttpRequestBase instance.
     *
     * @return an instance of HttpRequestBase
     * @throws IllegalArgumentException for an invalid URI or request method.
     */
    private HttpRequestBase request = null;
    public HttpRequestBase buildRequest() throws IllegalArgumentException {
        // Builds the request only once; later calls return the cached object until abort() clears
        // it.
        if(request == null){
            // The method name is upper-cased first, so "post" works; an unknown name throws
            // IllegalArgumentException from valueOf.
            HttpMethod methodType = HttpMethod.valueOf(method.toUpperCase());
            try{
                switch (methodType) {
                    case POST:
                        request = new HttpPost(url);
                        // Only POST and PUT carry a body, and params are ignored for both.
                        this.applyBody((HttpEntityEnclosingRequestBase) request);
                        break;
                    case PUT:
                        request = new HttpPut(url);
                        this.applyBody((HttpEntityEnclosingRequestBase) request);
                        break;
                    case DELETE:
                        request = new HttpDelete(url);
                        break;
                    case HEAD:
                        request = new HttpHead(url);
                        break;
                    case TRACE:
                        request = new HttpTrace(url);
                        break;
                    case OPTIONS:
                        request = new HttpOptions(url);
                        break;
                    case GET:
                    // Any other method falls back to GET, with params form-encoded into the query,
                    // e.g. a=1 and b=x y becoming "?a=1&b=x+y" (pair order follows the HashMap).
                    default:
                        String urlParams = URLEncodedUtils.format(this.buildNameValuePairs(), "UTF-8");
                        if (ObjectUtil.isEmpty((Object)urlParams)) {
                            request = new HttpGet(url);
                        } else {
                            request = new HttpGet(url + "?" + urlParams);
                        }
                        break;
                }
            }catch (IllegalArgumentException localIllegalArgumentException){
                throw localIllegalArgumentException;
            }
            // Headers must be added after the request object exists, because they are set on it.
            addHeader(request);// 注意必须放在声明各种Request方法后调用。
        }
        return request;
    }

    public void abort(){
        // Throws NullPointerException if buildRequest() was never called or abort() already ran.
        request.abort();
        request = null;
    }

    private String getPort(){
        String uri = url.substring(HTTPS_SCHEME.length() + "://".length());
        String host = null;
        String port = "443";
        int idx = uri.lastIndexOf(":");
        if (idx == -1) {
            port = "443";
            int idx2 = uri.indexOf("/");
            host = idx2 == -1 ? uri : uri.substring(0, idx2);
        } else {
            int idx2 = uri.indexOf("/");
            // A port is taken only when a '/' comes after the colon, so "host:8443" with no path
            // stays "443".
            if (idx2 > idx + 1) {
                port = uri.substring(idx + 1, idx2);
            }
            host = uri.substring(0, idx);
        }
        return port;
    }

    /**
     * Gets the content type.
     *
     * @return the content type.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Gets the encoding.
     *
     * @return the encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Gets the URL.
     *
     * @return URL for the request
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the URL for the request.
     *
     * @param url Properly encoded URI address.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Adds a header to the request instance.
     * @param request an HttpRequestBase instance.
     */
    public void addHeader(HttpRequestBase request) {
        Iterator<String> it = headers.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            request.addHeader(key, headers.get(key));
        }
    }
    public void addHeader(HttpURLConnection conn) {
        Iterator<String> it = headers.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            conn.addRequestProperty(key, headers.get(key));
        }
    }
    private long contentLength;
    private String contentType;
    private String encoding;
    /**
     * Each body part replaces the previous entity, so only the last one is sent.
     */
    private void applyBody(HttpEntityEnclosingRequestBase request) {
        for(String allInOne : bodyParts){
            // Build content
            Vector<InputStream> allStreams = new Vector<InputStream>();
            // contentLength is a field that is recomputed for each part, so it always matches
            // the entity being set.
            contentLength = appendStream(allStreams, allInOne, 0L);

            // Make the uber-stream
            Enumeration<InputStream> enu = allStreams.elements();
            SequenceInputStream sequenceStream = new SequenceInputStream(enu);

            request.setEntity(new InputStreamEntity(sequenceStream, contentLength));

        }
    }

    /**
     * Builds parameters together so that they can be attached to the message.
     * @return a List with all name/value pairs.
     */
    private List<NameValuePair> buildNameValuePairs() {
        // build pieces together
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = (String) params.get(key);
            nameValuePairs.add(new BasicNameValuePair(key, value));
        }
        return nameValuePairs;
    }

    /**
     * Turns a string into a stream, appends it to the Vector and returns the new content length
     * @param allStreams the streams making up the body
     * @param allInOne the text to append
     * @param contentLength the content length so far
     * @return the new contentlength, or 0 if the text could not be encoded
     */
    public long appendStream(Vector<InputStream> allStreams, String allInOne, long contentLength) {
        // Now add the stream content
        try {
            // The Vector acts as a depot for the streams to add
            ByteArrayInputStream baos = new ByteArrayInputStream(allInOne.getBytes("UTF-8"));
            allStreams.add(baos);
            // For a ByteArrayInputStream, available() is its whole byte count, e.g. "héllo" in
            // UTF-8 adds 6.
            contentLength += baos.available();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure resets the running total to 0 instead of leaving it as it was.
            contentLength = 0L;
        }
        return contentLength;
    }

    enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        TRACE,
        OPTIONS
    }
}
