/*
 * Fetches one class's details with a GET whose only query parameter is the class id, after the
 * constructor has set a 5000 ms timeout on the static client. The response goes to the caller's
 * handler.
 */
package com.talrorel.student.xxjx.common.network;

import com.loopj.android.http.AsyncHttpClient;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NetworkClassesHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public NetworkClassesHttpClient() {
        client.setTimeout(5000);

    }
    public void getNetworkClassDetail(int classID,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("classId", classID);


        client.get("http://api2.learnapp.example/learn_api//api/teacher/cls/detail", param, _handler);

    }
}
