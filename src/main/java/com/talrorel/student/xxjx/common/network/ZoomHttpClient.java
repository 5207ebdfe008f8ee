/*
 * Starts a class session and fetches the online classroom for a class, both as GET requests on a
 * static client whose timeout each constructor resets to 5000 ms. Each method logs its request
 * parameters at error level before sending.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 开始上课和获取在线教室的HttpClient
 */
public class ZoomHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public ZoomHttpClient() {
        client.setTimeout(5000);
    }

    public void studyStartCourse(int id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // The current user's uuid is read from StudentManager at call time and sent with the
        // course id.
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("id", id);

        Log.e(Constant.TAG, "STUDYSTART:http://api2.eduportal.example/portal_api//api/student/course/startCourses---params:" + params.toString());
        client.get("http://api2.eduportal.example/portal_api//api/student/course/startCourses", params, responseHandler);
    }

    public void getRoom(int id, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Only the class id goes out, as classId, with no user identifier.
        params.put("classId", id);
        Log.e(Constant.TAG, "STUDYSTART:http://api2.eduportal.example/portal_api//api/student/course/startCourses---params:" + params.toString());
        client.get("http://api2.eduportal.example/portal_api//api/student/online/getRoom", params, responseHandler);
    }
}
