/*
 * Covers finding and joining a class: listing the classes of a course, showing a class's details,
 * submitting an enrollment and reporting a payment. The two reads use a uuid supplied by the
 * caller. enrollClass reads the session uuid and the student's nickname from UserInfoPreferences.
 * payEnroll takes the uuid from StudentDataManager's current student. Reads are signed GETs and
 * the two writes are signed POSTs, all answered through the caller's callback.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.zhy.http.okhttp.OkHttpUtils;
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

        // The uuid comes from the caller rather than the session; a null uuid is sent as the
        // string "null".
        Map params = new HashMap();
        params.put("uuid", "" + uuid);
        params.put("courseId", "" + courseId);

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(CLASS_LIST_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(CLASS_LIST_PATH))
                .build()
                .execute(callback);
    }

    /**
     * 获取班级详情
     */
    public void getClassDetail(String uuid, int classId, JsonCallback callback) {

        // classId is sent as a string alongside the caller-supplied uuid.
        Map params = new HashMap();
        params.put("uuid", "" + uuid);
        params.put("classId", "" + classId);

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(CLASS_DETAIL_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(CLASS_DETAIL_PATH))
                .build()
                .execute(callback);
    }

    /**
     * 发出入学请求
     */
    public void enrollClass(int courseId, int classId, int courseType, int enrollPrice, JsonCallback jsonCallback) {

        // Needs both a stored session, for the uuid, and a stored student profile with basic info,
        // for the nickname. enrollPrice is sent as an int string with no unit conversion here.
        Map params = new HashMap();
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("courseId", "" + courseId);
        params.put("classId", "" + classId);
        params.put("courseType", "" + courseType);
        params.put("enrollPrice", "" + enrollPrice);
        params.put("nickNm", UserInfoPreferences.getInstance().readStudent().getUserBasic().getNicknm());

        // Logs the whole enrollment map, including the uuid and nickname, at error level.
        Log.e(ApiConstants.defaultUserRole, "--ClassApplyEnroll-" + params.toString());

        OkHttpUtils.post()
                .url(ApiClient.getInstance().buildUrl(ENROLL_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(ENROLL_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 支付成功
     */
    public void payEnroll(String enrollId, String tnNo, JsonCallback jsonCallback) {
        // The uuid comes from StudentDataManager here, not UserInfoPreferences as in enrollClass,
        // so both sources must hold the current student. enrollId and tnNo are passed through as
        // strings.
        Map params = new HashMap();
        params.put("stdntUuid", StudentDataManager.getInstance().getStudent().getUuid());
        params.put("enrollId", "" + enrollId);
        params.put("tnNo", "" + tnNo);
        OkHttpUtils.post()
                .url(ApiClient.getInstance().buildUrl(ENROLL_PAY_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(ENROLL_PAY_PATH))
                .build()
                .execute(jsonCallback);
    }

}
