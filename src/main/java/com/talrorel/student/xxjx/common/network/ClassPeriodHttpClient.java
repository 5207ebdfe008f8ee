/*
 * Fetches a study course's detail and records a sign-in for a class period. Both are GET requests
 * through a static client from StudentManager, and the constructor sets that client's timeout to
 * 5000 ms. Each call reads the current user's uuid from StudentManager and logs its parameters at
 * error level.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ClassPeriodHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public ClassPeriodHttpClient() {
        client.setTimeout(5000);
    }

    /**
     * Sends the user uuid under the name stdntUuid, together with the given boxed Long id.
     */
    public void studyCourseDetail(Long id, int courseId, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("stdntUuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("id", id);
        Log.e(Constant.TAG, "-->Online:" + params.toString());

        client.get("http://api.example/talrorel_api//api/student/course/courseDetail", params, responseHandler);
    }

    /**
     * Here the uuid goes out under the name uuid, together with the class, course and period ids.
     */
    public void studyCourseSign(int classId, int courseId, int periodId, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("classId", classId);
        params.put("courseId", courseId);
        params.put("periodId", periodId);
        Log.e(Constant.TAG, "-->Online:" + params.toString());
        client.get("http://api.example/talrorel_api//api/student/course/sign", params, responseHandler);
    }
}
