/*
 * Requests the scrolling advertisement list, with a fixed appSrc parameter, through a client
 * obtained once from StudentManager and kept in a static field.
 */
package com.talrorel.student.xxjx.common.network;

import com.loopj.android.http.AsyncHttpClient;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AdHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();


    public AdHttpClient() {
        // Each construction sets the timeout of the static client to 5000 ms, which affects every
        // instance sharing it.
        client.setTimeout(5000);
    }

    public void getAdList(AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("appSrc", 1);
        client.get("http://api.example/talrorel_api//api/common/getScrollAD", params, responseHandler);
    }
}
