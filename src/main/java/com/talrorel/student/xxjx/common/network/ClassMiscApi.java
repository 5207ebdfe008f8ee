/*
 * Fetches teacher-side class details by class id through a signed GET whose response goes to the
 * caller's callback. The request is the same as ClassEvaluationApi.getClassDetail: same path, same
 * single classId parameter.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ClassMiscApi {

    public static final String STUDY_RECOMMEND_PATH = "/api/student/schoolbag/study/studyRecommend";
    public static final String COLLECTION_PATH = "/api/student/schoolbag/study/collection";
    public static final String ANSWER_DETAIL_PATH = "/api/student/netclass/class/answerDetail";
    public static final String CONTACT_PATH = "/api/student/order/contact";
    public static final String TEACHER_CLASS_DETAIL_PATH = "/api/teacher/cls/detail";


    /**
     * 获取教师班级详情
     */
    public void getTeacherClassDetail(int classId, JsonCallback callback) {

        // classId is sent as a string, for example 12 becomes "12"; no user identifier is
        // included.
        Map params = new HashMap();
        params.put("classId", "" + classId);

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(TEACHER_CLASS_DETAIL_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(TEACHER_CLASS_DETAIL_PATH))
                .build()
                .execute(callback);
    }
}
