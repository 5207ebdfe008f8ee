/*
 * Queries the courses a student has enrolled in, sending the student uuid, the status list and the
 * action, startId and length values as GET parameters to a relative path.
 */
package com.talrorel.student.xxjx.common.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 学生相关
 */
public class StudentInfoHttpClient {

    private static final String STUDENT_COURSE_DETAIL = "/api/student/info/enrollcourses";

    /**
     * 查询我报名的课程信息
     */
    public void courseDetail(String stdntUuid, String statusList, int action, int startId, int length, AsyncHttpResponseHandler responseHandler) {
        // Builds a fresh BaseHttpClient on every call, unlike the static shared clients of the
        // sibling classes.
        AsyncHttpClient client = new BaseHttpClient();
        RequestParams params = new RequestParams();
        params.put("stdntUuid", stdntUuid);
        params.put("statusList", statusList);
        params.put("startId", startId);
        params.put("action", action);
        params.put("length", length);

        client.get(STUDENT_COURSE_DETAIL, params, responseHandler);
    }

}
