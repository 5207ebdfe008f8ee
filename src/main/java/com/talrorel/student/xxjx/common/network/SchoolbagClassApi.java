package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.l.a.a.b_2;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.HashMap;
import java.util.Map;

public class SchoolbagClassApi {

    public static final String CLASS_LIST_PATH = "/api/student/schoolbag/found/classList";
    public static final String CLASS_DETAIL_PATH = "/api/student/schoolbag/found/classDetail";
    public static final String ENROLL_PATH = "/api/student/schoolbag/found/enroll";
    public static final String ENROLL_PAY_PATH = "/api/student/schoolbag/found/enrollPay";

    /**
     * 获取班级列表
     */
    public void getClassList(String uuid, int courseId, JsonCallback callback) {

        Map params = new HashMap();
        params.put("uuid", "" + uuid);
        params.put("courseId", "" + courseId);

        b_2.d()
                .a(ApiClient.getInstance().buildUrl(CLASS_LIST_PATH))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(CLASS_LIST_PATH))
                .a()
                .execute(callback);
    }

    /**
     * 获取班级详情
     */
    public void getClassDetail(String uuid, int classId, JsonCallback callback) {

        Map params = new HashMap();
        params.put("uuid", "" + uuid);
        params.put("classId", "" + classId);

        b_2.d()
                .a(ApiClient.getInstance().buildUrl(CLASS_DETAIL_PATH))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(CLASS_DETAIL_PATH))
                .a()
                .execute(callback);
    }

    /**
     * 发出入学请求
     */
    public void enrollClass(int courseId, int classId, int courseType, int enrollPrice, JsonCallback jsonCallback) {

        Map params = new HashMap();
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("courseId", "" + courseId);
        params.put("classId", "" + classId);
        params.put("courseType", "" + courseType);
        params.put("enrollPrice", "" + enrollPrice);
        params.put("nickNm", UserInfoPreferences.getInstance().readStudent().getUserBasic().getNicknm());

        Log.e(ApiConstants.defaultUserRole, "--ClassApplyEnroll-" + params.toString());

        b_2.g()
                .a(ApiClient.getInstance().buildUrl(ENROLL_PATH))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(ENROLL_PATH))
                .a()
                .execute(jsonCallback);
    }

    /**
     * 支付成功
     */
    public void payEnroll(String enrollId, String tnNo, JsonCallback jsonCallback) {
        Map params = new HashMap();
        params.put("stdntUuid", StudentDataManager.getInstance().getStudent().getUuid());
        params.put("enrollId", "" + enrollId);
        params.put("tnNo", "" + tnNo);
        b_2.g()
                .a(ApiClient.getInstance().buildUrl(ENROLL_PAY_PATH))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(ENROLL_PAY_PATH))
                .a()
                .execute(jsonCallback);
    }

}
