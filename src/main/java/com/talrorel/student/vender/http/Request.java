/*
 * Describes one HTTP call. It holds a URL, a method, a client tool choice, headers, URL
 * parameters, an optional body or entity, and an ICallback. The action constructors point at the
 * fixed backend URL, add the action as URL parameter "r", and add device, version, token, time and
 * client id headers. A userid header is added only when a user id is present. execute() hands the
 * whole object to a new RequestTask. cancel() forwards cancellation to that task and to the
 * callback.
 */
package com.talrorel.student.vender.http;

import android.util.Log;

import com.talrorel.student.vender.MyApplication;
import com.talrorel.student.xxjx.common.StudentApplication;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 短连接
 */
public class Request {
    public RequestTool tool;
    public String url;
    public String postContent;
    public HttpEntity entity;
    public Map<String, String> headers;
    public RequestMethod method;
    /**
     * Kept as a list, so repeated keys are all sent, in insertion order.
     */
    private ArrayList<NameValuePair> urlParameters;
    public ICallback callback;
    private RequestTask task;

    /**
     * This constructor adds no default headers or parameters.
     */
    public Request(String url, RequestMethod method, RequestTool tool){
        this.url=url; this.method=method;this.tool=tool;
    }

    public Request( String action, RequestMethod method ) {
        url = "http://backend.example/";
        this.method = method;
        tool = RequestTool.HTTPURLCONNECTION;
        // "r" is always the first URL parameter when one of the action constructors is used.
        put("r", action);
        addHeader("devicetype", "3");
        // The time is captured when the Request is built, not when it is sent.
        addHeader("requesttime", "" + System.currentTimeMillis());
        addHeader("clientversion", StudentApplication.getLoactionAPkVersionName());
        addHeader("devicetoken", StudentApplication.getXingeToken());
        addHeader("deviceinfo", "android");

        // The id is checked on MyApplication, but the header value is read from
        // StudentApplication.
        if (MyApplication.getUserId_2() != null) {
            addHeader("userid", StudentApplication.getUserId_2());
        }

        addHeader("clientid", StudentApplication.getClientId());


        Log.e("", "" + StudentApplication.getClientId());
    }

    /**
     * This builds the same defaults as the two-argument constructor, but always uses GET.
     */
    public Request( String action ) {
        method = RequestMethod.GET;
        url = "http://backend.example/";
        tool = RequestTool.HTTPURLCONNECTION;
        put("r", action);
        addHeader("devicetype", "3");
        addHeader("clientversion", StudentApplication.getLoactionAPkVersionName());
        addHeader("deviceinfo", "android");
        addHeader("devicetoken", StudentApplication.getXingeToken());
        addHeader("requesttime", "" + System.currentTimeMillis());
        if (MyApplication.getUserId_2() != null) {
            addHeader("userid", StudentApplication.getUserId_2());
        }

        addHeader("clientid", StudentApplication.getClientId());
    }

    public void setCallback( ICallback callback ) {
        this.callback = callback;
    }

    public void addHeader( String key, String value ) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        // A header set twice keeps only the last value.
        headers.put(key, value);
    }

    public void put( String key, String value ) {
        if (urlParameters == null) {
            urlParameters = new ArrayList<>();
        }
        urlParameters.add(new BasicNameValuePair(key, value));
    }

    public void put(String key, int value){
        // Numbers become their Java string form. For example, 3 gives "3" and 2.5f gives "2.5".
        put(key, "" + value);
    }

    public void put(String key, float value){
        put(key, "" + value);
    }

    public void put(String key, double value){
        put(key, "" + value);
    }

    public void put( Map<String, String> map ) {
        // Entries are added in the map's iteration order.
        for (String key : map.keySet()) {
            put(key, map.get(key));
        }
    }

    public ArrayList<NameValuePair> getUrlParameters() {
        return urlParameters;
    }


    public void setUrlParameters( ArrayList<NameValuePair> urlParameters ) {
        this.urlParameters = urlParameters;
    }

    public enum RequestTool {
        HTTPCLIENT, HTTPURLCONNECTION,
    }

    public enum RequestMethod {
        GET, POST, DELETE, PUT
    }

    public void execute() {
        // Each call creates a fresh RequestTask and replaces the reference used by cancel().
        task = new RequestTask(this);
        task.execute();
    }

    public void cancel( boolean nterrupt ) {
        // The task is stopped only when the argument is true; the callback is always informed when
        // it is set.
        if (nterrupt && task != null) {
            task.cancel(true);
        }

        if (callback != null) {
            callback.cancel(nterrupt);
        }
    }
}
