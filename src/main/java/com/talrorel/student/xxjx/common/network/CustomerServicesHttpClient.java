/*
 * Requests the instructor contact details for one course. The constructor sets a 5000 ms timeout
 * on the static client. instContact sends only the course id as a GET query and passes the
 * asynchronous response to the caller's handler.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CustomerServicesHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public CustomerServicesHttpClient() {
        client.setTimeout(5000);

    }
    public void instContact(int courseID,  AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("courseId", courseID);
        // Logs the query that was built, before it is sent.
        Log.e(Constant.TAG, "--OrderDetailContact->" + param.toString());

        client.get("http://api2.learnapp.example/learn_api//api/student/order/instcontact", param, _handler);

    }
}
