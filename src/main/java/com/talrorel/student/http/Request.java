/*
 * Holds everything one HTTP call needs (url, method, headers, ordered parameters, an optional raw
 * body and a callback) and starts it on a RequestTask. The short constructors point at one fixed
 * backend url, add the r parameter first and fill a fixed set of device and user headers from
 * MyApplication. The full constructor sets only url, method and tool. The header map and parameter
 * list are created on first add, execute hands this object to a new task, and cancel reaches both
 * the task and the callback.
 */
package com.talrorel.student.http;

import android.util.Log;

import com.talrorel.student.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Request {

    public enum RequestTool {
        HTTPCLIENT, HTTPURLCONNECTION
    }

    public enum RequestMethod {
        GET, POST, DELETE, PUT
    }

    public ICallback callback;

    public String url;

    public Map<String, String> headers;

    /**
     * 请求参数，GET请求拼在url上，POST请求写入请求体（请求体另有内容或上传文件时拼在url上）
     */
    private ArrayList<NameValuePair> urlParameters;

    public HttpEntity entity;

    public String postContent;
    public RequestMethod method;

    public RequestTool tool;

    private RequestTask task;

    public Request(String url, RequestMethod method, RequestTool tool) {
        this.url = url;
        this.method = method;
        this.tool = tool;
    }


    public Request(String r, RequestMethod method) {
        this.url = "http://backend.example/";
        this.method = method;
        this.tool = RequestTool.HTTPURLCONNECTION;
        put("r", r);
        addHeader("devicetype", "3");
        // requesttime is taken when the Request is built, not when it is sent.
        addHeader("requesttime", System.currentTimeMillis() + "");
        addHeader("clientversion", MyApplication.getLoactionAPkVersionName());
        addHeader("devicetoken", MyApplication.getXingeToken());
        addHeader("deviceinfo", "android");
        // The userid header is left out entirely when no user id is stored.
        if (MyApplication.getUserId_2() != null) {
            addHeader("userid", MyApplication.getUserId_2());
        }
        addHeader("clientid", MyApplication.getClientId());
        Log.e("", MyApplication.getClientId() + "");
    }

    public Request(String r) {
        this.method = RequestMethod.GET;
        url = "http://backend.example/";
        this.tool = RequestTool.HTTPURLCONNECTION;
        put("r", r);
        addHeader("devicetype", "3");
        addHeader("clientversion", MyApplication.getLoactionAPkVersionName());
        addHeader("deviceinfo", "android");
        addHeader("devicetoken", MyApplication.getXingeToken());
        addHeader("requesttime", System.currentTimeMillis() + "");
        if (MyApplication.getUserId_2() != null) {
            addHeader("userid", MyApplication.getUserId_2());
        }
        addHeader("clientid", MyApplication.getClientId());
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * HashMap keeps one value per name, so adding a name again replaces its value.
     */
    public void addHeader(String key, String value) {
        if (this.headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    /**
     * Parameters keep insertion order and duplicates stay, so getParams emits them in the order
     * put was called.
     */
    public void put(String key, String value) {
        if (urlParameters == null) {
            urlParameters = new ArrayList<NameValuePair>();
        }
        urlParameters.add(new BasicNameValuePair(key, value));
    }

    /**
     * Numbers become text by concatenation, e.g. 3 becomes "3" and 1.5f becomes "1.5".
     */
    public void put(String key, int value) {
        put(key, value + "");
    }

    public void put(String key, float value) {
        put(key, value + "");
    }

    public void put(String key, double value) {
        put(key, value + "");
    }

    /**
     * Order follows the map's own key iteration, and a null map throws NullPointerException.
     */
    public void put(Map<String, String> params) {
        for (String key : params.keySet())
            put(key, params.get(key));
    }

    /**
     * Returns the live list, or null if nothing was put, so changes to it reach this request.
     */
    public ArrayList<NameValuePair> getUrlParameters() {
        return urlParameters;
    }

    public void setUrlParameters(ArrayList<NameValuePair> urlParameters) {
        this.urlParameters = urlParameters;
    }

    public void execute() {
        // Each call makes a new task, so the field refers only to the latest one and cancel
        // reaches only that.
        task = new RequestTask(this);
        task.execute();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        // The task is cancelled only when interruption is allowed and execute has run, while the
        // callback is told either way.
        if (mayInterruptIfRunning&&task!=null)
            task.cancel(true);
        if (this.callback != null)
            callback.cancel(mayInterruptIfRunning);
    }

}
