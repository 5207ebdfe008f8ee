/*
 * Turns a Request into an HttpURLConnection that is ready to be read. execute picks a GET-style or
 * POST-style path by method. Each path builds the url, sets 10-second timeouts and copies the
 * request's headers onto the connection. getParams URL-encodes the parameters into name=value
 * pairs joined by &, which go either onto the url or into the body. The POST path writes the body
 * and lets the callback add its own output, while reading the response is left to the caller.
 */
package com.talrorel.student.http;

import com.android.lib.utilities.TextUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class HttpUrlConnectionUtil {

    /**
     * Timeouts are in milliseconds (10 seconds each) and both paths use them.
     */
    private static final int CONNECT_TIME = 10000;
    private static final int READ_TIME = 10000;

    public static HttpURLConnection execute(Request request) throws AppException {
        HttpURLConnection connection;
        // DELETE shares the GET path, so it sends no body and its parameters go in the query
        // string, while PUT shares the POST path.
        switch (request.method) {
            case DELETE:
            case GET:
                connection = get(request);
                break;
            case POST:
            case PUT:
                connection = post(request);
                break;
            // Not reached for the four current enum values, so any new RequestMethod must be
            // mapped here or it fails with ParameterException.
            default:
                throw new AppException(AppException.ExceptionStatu.ParameterException, "the request method " + request.method.name()
                        + " can't be supported");
        }
        return connection;
    }

    private static HttpURLConnection post(Request request) throws AppException {
        URL url;
        HttpURLConnection connection;
        OutputStream out = null;
        boolean isClosed = false;
        try {
            // A body of its own (post content or a file upload) keeps the parameters out of it: they go on the url
            boolean ownBody = TextUtil.isValidate(request.postContent) || request.callback instanceof FileUploadCallback;
            // Example: url u with parameter r=a and some postContent becomes u?r=a, and the body
            // carries only postContent. request.url is rewritten in place, so the Request holds
            // the final url afterwards.
            if (ownBody && TextUtil.isValidate(request.getUrlParameters())) {
                request.url = request.url + "?" + getParams(request.getUrlParameters());
            }
            url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(CONNECT_TIME);
            connection.setReadTimeout(READ_TIME);
            // Output must be enabled before getOutputStream opens the connection, and every header
            // has to be set before that call.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            request.addHeader("connection", "keep-alive");
            request.addHeader("Charsert", "UTF-8");
            if (request.callback != null && request.callback instanceof FileUploadCallback) {
                request.addHeader("Content-Type", "multipart/form-data;boundary=7d4a6d158c9");
            }
            // Runs after the fixed headers above are added to the map, so defaults and per-request
            // headers are all copied in this one pass.
            setHeader(connection, request.headers);
            out = connection.getOutputStream();
            //增加post请求的参数的支持
            if (!ownBody && TextUtil.isValidate(request.getUrlParameters())) {
                // Without a body of its own, the encoded parameters form the body, e.g. r=a&id=3.
                // The encoded text is ASCII, so the default charset of getBytes does not change
                // it.
                out.write(getParams(request.getUrlParameters()).getBytes());
            }
            if (TextUtil.isValidate(request.postContent)) {
                out.write(request.postContent.getBytes());
            }

            if (request.callback != null) {
                // onCustomOutput returns true when it has closed the stream itself, and the
                // finally block then leaves the stream alone.
                isClosed = request.callback.onCustomOutput(out);
            }
        } catch (ConnectTimeoutException e) {
            throw new AppException(AppException.ExceptionStatu.ConnectTimeoutException, "ConnectTimeoutException:"
                    + e.getMessage());
        } catch (MalformedURLException e) {
            throw new AppException(AppException.ExceptionStatu.ServerException, "ServerException:"
                    + e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.ServerException, "ServerException:"
                    + e.getMessage());
        } finally {
            // Flushing and closing completes the body. Failures here are only printed, so the
            // connection is still returned.
            if (out != null && !isClosed) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return connection;
    }

    private static HttpURLConnection get(Request request) throws AppException {
        URL url;
        HttpURLConnection connection;
        try {
            if (TextUtil.isValidate(request.getUrlParameters())) {
                request.url = request.url + "?" + getParams(request.getUrlParameters());
            }
            url = new URL(request.url);
            // openConnection does not contact the server yet; the request goes out on the caller's
            // first read or response-code call.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(CONNECT_TIME);
            connection.setReadTimeout(READ_TIME);
            setHeader(connection, request.headers);
        } catch (MalformedURLException e) {
            throw new AppException(AppException.ExceptionStatu.ServerException, "ServerException:"
                    + e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.ServerException, "ServerException:"
                    + e.getMessage());
        }
        return connection;
    }


    private static void setHeader(HttpURLConnection connection, Map<String, String> headers) {
        // A null or empty map adds nothing. The map's keys are unique, so addRequestProperty adds
        // each header name from here once.
        if (headers == null || headers.size() <= 0) {
            return;
        }
        Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
        Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    private static String getParams(ArrayList<NameValuePair> lists) {
        String params = "";
        NameValuePair pair;
        for (int j = 0; j < lists.size(); j++) {
            pair = lists.get(j);
            // Example: pairs (r, "a b") and (id, "3") give r=a+b&id=3, with & only between pairs
            // and an empty list giving "". A null value becomes the text null through
            // String.valueOf.
            params += encode(pair.getName()) + "=" + encode(String.valueOf(pair.getValue()));
            if (j != lists.size() - 1) {
                params += "&";
            }
        }
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so returning the raw value is a fallback that should not
            // be reached.
            return value;
        }
    }
}
