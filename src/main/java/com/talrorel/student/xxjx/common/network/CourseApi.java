/*
 * Fetches course details and records a student's sign-in for one course period. Both methods read
 * the session uuid from UserInfoPreferences, so a session must exist. Each logs its parameter map
 * at error level under the ApiConstants default user role tag. Each then sends a signed GET to an
 * ApiClient URL and passes the response to the caller's callback.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class CourseApi {

    public static final String COURSE_DETAIL_PATH = "/api/student/course/courseDetail";
    public static final String SIGN_PATH = "/api/student/course/sign";

    /**
     * 获取上课详情
     */
    public void getCourseDetail(Long id, int classId, JsonCallback callback) {

        Map params = new HashMap();
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        // A classId of -1 selects lookup by course id, and any other value sends classId and
        // ignores id. For example, (7L, -1) sends id "7", while (7L, 3) sends classId "3". A null
        // id with -1 is sent as the string "null".
        if (classId == -1)
            params.put("id", id + "");
        else
            params.put("classId", String.valueOf(classId));

        Log.e(ApiConstants.defaultUserRole, "-->Online:" + params.toString());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(COURSE_DETAIL_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(COURSE_DETAIL_PATH))
                .build()
                .execute(callback);
    }


    /**
     * Sends the session uuid together with the class, course and period ids. Each id is converted
     * to a string, for example periodId 2 becomes "2".
     */
    public void signIn(int classId, int courseId, int periodId, JsonCallback jsonCallback) {

        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("classId", "" + classId);
        params.put("courseId", "" + courseId);
        params.put("periodId", "" + periodId);

        Log.e(ApiConstants.defaultUserRole, "-->Online:" + params.toString());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(SIGN_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(SIGN_PATH))
                .build()
                .execute(jsonCallback);

    }


}
