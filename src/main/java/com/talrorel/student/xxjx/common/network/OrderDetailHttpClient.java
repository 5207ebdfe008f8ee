/*
 * Requests the period list for one class and course of the current user. It sends uuid, classId
 * and courseId as a GET on the static client, whose timeout the constructor sets to 5000 ms, and
 * the response goes to the caller's handler.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OrderDetailHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public OrderDetailHttpClient() {
        client.setTimeout(5000);

    }
    public void periodList(int classID, int courseID,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        param.put("classId", classID);
        param.put("courseId", courseID);

        client.get("http://api2.learnapp.example/learn_api//api/student/order/periodList", param, _handler);

    }


}
