package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.l.a.a.b_2;

import java.util.HashMap;
import java.util.Map;

public class ClassEvaluationApi {

    public static final String EVALUATE_PATH = "/api/student/netclass/ev";
    public static final String CLASS_DETAIL_PATH = "/api/teacher/cls/detail";


    /**
     * 学生评价
     */
    public void evaluateClass(int id, int star, JsonCallback jsonCallback) {

        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("id", id + "");
        params.put("star", star + "");

        b_2.g()
                .a(ApiClient.getInstance().buildUrl(EVALUATE_PATH))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(EVALUATE_PATH))
                .a()
                .execute(jsonCallback);
    }

    /**
     * 获取班级详情
     */
    public void getClassDetail(int classId, JsonCallback jsonCallback) {
        Map params = new HashMap();
        params.put("classId", classId + "");

        b_2.d()
                .a(ApiClient.getInstance().buildUrl(CLASS_DETAIL_PATH)).a(params)
                .c(ApiSigner.getInstance().buildSignedParams(CLASS_DETAIL_PATH))
                .a()
                .execute(jsonCallback);
    }


}
