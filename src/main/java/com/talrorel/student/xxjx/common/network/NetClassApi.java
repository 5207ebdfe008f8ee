/*
 * Sends the student's network-class requests: the current and full class lists, class details, the
 * in-class nickname, the class roster, the notification setting and course details. Each method
 * builds a parameter map, most of them with the session uuid from UserInfoPreferences. It sends
 * the map via OkHttpUtils to an ApiClient URL, with headers that ApiSigner builds from the same
 * path, and the caller's callback receives the response. Five methods read data with GET, and
 * modifyNickName and setClassMessage change data with POST. No state is kept between calls.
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

public class NetClassApi {
    public static final String STUDY_LIST_PATH = "/api/student/netclass/studyList";
    public static final String CLASS_LIST_PATH = "/api/student/netclass/list";
    public static final String CLASS_DETAIL_PATH = "/api/student/netclass/class/classDetail";
    public static final String STUDENT_LIST_PATH = "/api/teacher/netCls/stdnt/list";
    public static final String MODIFY_NICKNAME_PATH = "/api/student/netclass/class/modifyNickNm";
    public static final String MSG_SETTING_PATH = "/api/student/classSetting/msg";
    public static final String COURSE_DETAIL_PATH = "/api/student/course/courseDetail";


    /**
     * 正在上课的网络班级列表
     */
    public void LearningNetworkClass(JsonCallback jsonCallback) {

        // Only the session uuid is sent; this returns the classes currently being studied, a
        // separate path from the full list below.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(STUDY_LIST_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(STUDY_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }


    /**
     * 网络班列表
     */
    public void LearningTotalNetworkClass(JsonCallback jsonCallback) {
        // Same single uuid parameter as LearningNetworkClass but sent to CLASS_LIST_PATH, which
        // returns the full network-class list.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(CLASS_LIST_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(CLASS_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取网络班详情
     */
    public void getClassDetail(int classId, JsonCallback jsonCallback) {
        // Sends both the session uuid and classId, unlike ClassEvaluationApi.getClassDetail, which
        // sends classId alone.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("classId", classId + "");

        // The "---classDetail:" log label is also used by modifyNickName, getStudentList and
        // setClassMessage, so a log line alone does not show which request produced it.
        Log.e(ApiConstants.defaultUserRole, "---classDetail:" + params.toString());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(CLASS_DETAIL_PATH)).params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(CLASS_DETAIL_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 修改班级内的昵称/课堂号
     */
    public void modifyNickName(String nickName, int classId, JsonCallback jsonCallback) {
        // nickName + "" turns a null nickname into the string "null" rather than leaving the key
        // out.
        Map params = new HashMap();
        params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("nickNm", nickName + "");
        params.put("classId", classId + "");

        Log.e(ApiConstants.defaultUserRole, "---classDetail:" + params.toString());

        OkHttpUtils.post()
                .url(ApiClient.getInstance().buildUrl(MODIFY_NICKNAME_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(MODIFY_NICKNAME_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取学生列表
     */
    public void getStudentList(int classId, JsonCallback jsonCallback) {
        // The roster request goes to a teacher-side path and sends only classId, with no uuid.
        Map params = new HashMap();
        params.put("classId", classId + "");

        Log.e(ApiConstants.defaultUserRole, "---classDetail:" + params.toString());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(STUDENT_LIST_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(STUDENT_LIST_PATH))
                .build()
                .execute(jsonCallback);
    }


    /**
     * 设置是否接收消息通知
     */
    public void setClassMessage(int classId, int needNotice, JsonCallback jsonCallback) {
        // The user key here is stdntUuid, not uuid, and needNotice is sent as given with no check
        // on its value.
        Map params = new HashMap();
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("classId", classId + "");
        params.put("needNotice", needNotice + "");

        Log.e(ApiConstants.defaultUserRole, "---classDetail:" + params.toString());

        OkHttpUtils.post()
                .url(ApiClient.getInstance().buildUrl(MSG_SETTING_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(MSG_SETTING_PATH))
                .build()
                .execute(jsonCallback);
    }

    /**
     * 获取课程详情
     */
    public void getCourseDetailByClass(int id, int classId, JsonCallback jsonCallback) {
        // Unlike the other methods, id and classId are put as boxed Integers rather than strings.
        // Both are always sent, whereas CourseApi.getCourseDetail sends only one of them depending
        // on -1.
        Map params = new HashMap();
        params.put("id", id);
        params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
        params.put("classId", classId);

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(COURSE_DETAIL_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(COURSE_DETAIL_PATH))
                .build()
                .execute(jsonCallback);
    }

}
