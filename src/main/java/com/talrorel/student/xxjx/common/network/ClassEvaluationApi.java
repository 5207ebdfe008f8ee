/*
 * Sends a student's star rating for a class and fetches class details. Both methods build a map of
 * string values, send it to an ApiClient URL with headers signed by ApiSigner for the same path,
 * and deliver the result to the caller's callback. The rating is a POST and reads the session uuid
 * from UserInfoPreferences, so a session must already be stored before it is called.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ClassEvaluationApi {

    public static final String EVALUATE_PATH = "/api/student/netclass/ev";
    public static final String CLASS_DETAIL_PATH = "/api/teacher/cls/detail";


    /**
     * 学生评价
     */
    public void evaluateClass(int id, int star, JsonCallback jsonCallback) {

        // Ints are sent as strings by concatenation, so star 5 becomes "5"; no range check is
        // applied to star here.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("id", id + "");
        params.put("star", star + "");

        OkHttpUtils.post()
                .url(ApiClient.getInstance().buildUrl(EVALUATE_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(EVALUATE_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取班级详情
     */
    public void getClassDetail(int classId, JsonCallback jsonCallback) {
        // Only classId is sent, with no user uuid. The path and parameter match
        // ClassMiscApi.getTeacherClassDetail.
        Map params = new HashMap();
        params.put("classId", classId + "");

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(CLASS_DETAIL_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(CLASS_DETAIL_PATH))
                .build()
                .execute(jsonCallback);
    }


}
