/*
 * Wraps the class discovery endpoints: listing classes for a course, fetching one class's detail,
 * applying to enroll and paying for an enrollment. The list and detail calls take the user's uuid
 * from the caller. The enroll and pay calls read the uuid, and for enrolling also the nickname,
 * from the user held by StudentManager. All requests go through one static client whose timeout
 * the constructor sets to 5000 ms.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 班级发现网络请求
 */
public class ClassHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public ClassHttpClient() {
        client.setTimeout(5000);
    }

    /**
     * GET with the caller's uuid and courseId.
     */
    public void classList(String uuid, int courseId, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("courseId", courseId);
        client.get("http://api.example/talrorel_api//api/student/schoolbag/found/classList", params, responseHandler);
    }

    public void foundClassDetail(String uuid, int courseId, int classId, AsyncHttpResponseHandler
            responseHandler) {

        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("courseId", courseId);
        params.put("classId", classId);
        client.get("http://api.example/talrorel_api//api/student/schoolbag/found/classDetail", params,
                responseHandler);
    }

    /**
     * Posts the student uuid and nickname from StudentManager, together with the course, class,
     * course type and price. The full parameter set is written to the error log before sending.
     */
    public void ClassApplyEnroll(int courseId, int classId, int courseType, int enrollPrice, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("stdntUuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("courseId", courseId);
        params.put("classId", classId);
        params.put("courseType", courseType);
        params.put("enrollPrice", enrollPrice);
        params.put("nickNm", StudentManager.getInstance().getUserInfoData().getNickname());
        Log.e(Constant.TAG, "--ClassApplyEnroll-" + params.toString());
        client.post("http://api.example/talrorel_api//api/student/schoolbag/found/enroll", params, responseHandler);
    }

    /**
     * enrollId and tnNo are passed through as strings; only the student uuid is added from
     * StudentManager.
     */
    public void enrollPay(String enrollId, String tnNo, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("stdntUuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("enrollId", enrollId);
        params.put("tnNo", tnNo);
        client.post("http://api.example/talrorel_api//api/student/schoolbag/found/enrollPay", params, responseHandler);
    }
}
