/*
 * Searches the course catalogue and fetches one course's details, each through a signed GET to an
 * ApiClient URL with the response delivered to the caller's callback. The search reads the session
 * uuid, applies optional filters, and asks for a single fixed page. The detail request takes its
 * identity values from the caller.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SchoolbagCourseApi {

    public static final String COURSE_LIST_PATH = "/api/student/schoolbag/found/courseList";
    public static final String COURSE_DETAIL_PATH = "/api/student/schoolbag/found/courseDetail";

    /**
     * 获取课程详情
     *
     * @param uuid     用户id
     * @param courseId 课程id
     */
    public void getCourseDetail(String uuid, int userType, int courseId, JsonCallback callback) {
        // The userType argument is sent under the key "userId". All values become strings, so a
        // null uuid is sent as "null".
        Map params = new HashMap();
        params.put("uuid", "" + uuid);
        params.put("userId", "" + userType);
        params.put("courseId", "" + courseId);

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(COURSE_DETAIL_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(COURSE_DETAIL_PATH))
                .build()
                .execute(callback);
    }

    /**
     * 获取课程列表
     */
    public void getCourseList(String courseNm, String area, String subject, int grade, int courseType, JsonCallback jsonCallback) {

        Map params = new HashMap();
        // Null text filters (courseNm, area, subject) are sent as "null", because "" + null
        // produces that string.
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("courseNm", "" + courseNm);
        params.put("area", "" + area);
        params.put("sbjct", "" + subject);
        // A grade or courseType of 0 means no filter and is sent as an empty string; for example,
        // grade 3 sends "3" and grade 0 sends "".
        params.put("grade", grade == 0 ? "" : "" + grade);
        params.put("courseType", courseType == 0 ? "" : courseType + "");
        // Always requests the first page of at most 100 courses; there is no way to ask for later
        // pages through this method.
        params.put("start", "0");
        params.put("pageSize", "100");

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(COURSE_LIST_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(COURSE_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }


}
