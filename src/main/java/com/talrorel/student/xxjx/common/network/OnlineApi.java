/*
 * Sends the online-class requests: the classes being studied, the full class list, courses within
 * a time window, and course details for a class. Every method is a signed GET to an ApiClient URL
 * whose headers ApiSigner builds from the same path, and the response goes to the caller's
 * callback. The first three methods send the session uuid from UserInfoPreferences, while
 * getCourseDetailByClass sends only classId.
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

public class OnlineApi {

    public static final String ONLINE_STUDY_LIST_PATH = "/api/student/online/studyList";
    public static final String ONLINE_CLASS_LIST_PATH = "/api/student/online/list";
    public static final String COURSE_LIST_PATH = "/api/student/course/list";
    public static final String COURSE_DETAIL_BY_CLASS_PATH = "/api/student/schoolbag/found/courseDetailByClsId";


    /**
     * 正在上课的网络班级列表
     */
    public void onlineStudyList(final JsonCallback jsonCallback) {
        // Only the session uuid is sent; a stored session is required before calling.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(ONLINE_STUDY_LIST_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(ONLINE_STUDY_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 网络班列表
     */
    public void onlineClassList(JsonCallback jsonCallback) {

        Map params = new HashMap();
        // Same uuid-only parameter as onlineStudyList, but sent to ONLINE_CLASS_LIST_PATH, which
        // returns the full list.
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(ONLINE_CLASS_LIST_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(ONLINE_CLASS_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取课程列表beginTime endTime
     */
    public void getCourseListByTime(String btime, String etime, JsonCallback jsonCallback) {

        // btime and etime are passed as given with no format check here; a null value is sent as
        // "null" because of the "" + conversion.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("btime", "" + btime);
        params.put("etime", "" + etime);

        Log.e(ApiConstants.defaultUserRole, "-\"20160101000000\"end->Online:" + params.toString());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(COURSE_LIST_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(COURSE_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取课程详情
     */
    public void getCourseDetailByClass(int classId, JsonCallback jsonCallback) {

        // Only classId is sent, to a schoolbag path rather than an online one, so no user identity
        // goes with this request.
        Map params = new HashMap();
        params.put("classId", "" + classId);

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(COURSE_DETAIL_BY_CLASS_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(COURSE_DETAIL_BY_CLASS_PATH))
                .build()
                .execute(jsonCallback);
    }

}
