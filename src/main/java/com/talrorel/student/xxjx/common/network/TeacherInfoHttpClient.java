/*
 * Wraps the teacher requests: detail, home page, courses, follow, search and the student's
 * network-class list, all on one static client whose timeout each constructor resets to 5000 ms.
 * The detail and follow requests first pass modifyHeader the same keys and values they send as
 * parameters, so the signature covers what is actually sent. The other requests go out without a
 * new signing step.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.util.Iencryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师相关
 */

public class TeacherInfoHttpClient {
    private static AsyncHttpClient client = StudentManager.httpClient();

    public TeacherInfoHttpClient() {
        client.setTimeout(5000);
    }

    /**
     * 老师信息
     */
    public void TeacherInfo(String id, String followinfoofuserid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("followinfoofuserid", StudentManager.getInstance().getUserHeaderInfoResult().getUserid());
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("followinfoofuserid", StudentManager.getInstance().getUserHeaderInfoResult().getUserid());
        // Signing has to come before client.get, because the headers are added to the client and
        // read when the request is built.
        modifyHeader("http://phpapi.eduportal.example/user/detail", map);
        client.get("http://phpapi.eduportal.example/user/detail", params, responseHandler);
    }

    /**
     * 教师首页--通过老师唯一标识查找该老师
     */
    public void TeacherIndex(String uuid, int userId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("userId", userId);
        client.get("http://api2.eduportal.example/portal_api//api/student/schoolbag/found/teacherIndex", params, responseHandler);
    }

    /**
     * 通过老师唯一标识查找该老师的课程
     */
    public void courseDetail(String uuid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        client.get("http://api2.eduportal.example/portal_api//api/student/schoolbag/found/teacherCourse", params, responseHandler);
    }

    /**
     * 关注&取消关注老师
     */
    public void followDoIt(int userID, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("targetid", userID);
        Map<String, Object> map = new HashMap<>();
        map.put("targetid", userID);
        // Signed by targetid alone and sent as a POST; the same call serves both following and
        // unfollowing, as no flag is sent.
        modifyHeader("http://phpapi.eduportal.example/userfollow/doit", map);
        client.post("http://phpapi.eduportal.example/userfollow/doit", params, responseHandler);
    }

    /**
     * 老师关注
     */
    public void teacherAttention(int userID, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("id", userID);
        params.put("followinfoofuserid", StudentManager.getInstance().getUserHeaderInfoResult().getUserid());
        Map<String, Object> map = new HashMap<>();
        map.put("id", userID);
        map.put("followinfoofuserid", StudentManager.getInstance().getUserHeaderInfoResult().getUserid());
        modifyHeader("http://phpapi.eduportal.example/user/detail", map);
        client.get("http://phpapi.eduportal.example/user/detail", params, responseHandler);
    }

    /**
     * 发现老师列表
     */
    public void TeacherFound(String teacherName, String teacherNO, String currentAreaID, String teacherSubjects, int grade, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("stdntUuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("teacherName", teacherName);
        params.put("teacherNO", teacherNO);
        params.put("currentAreaID", currentAreaID);
        params.put("teacherSubjects", teacherSubjects);
        // A grade of 0 sends teacherClass as an empty string; any other grade is sent as its
        // number, so 3 sends 3.
        params.put("teacherClass", grade == 0 ? "" : grade);
        // Paging is fixed at start 0 and pageSize 100 for every search; callers cannot ask for
        // another page.
        params.put("start", 0);
        params.put("pageSize", 100);
        client.get("http://api2.eduportal.example/portal_api//api/student/schoolbag/found/teacherList", params, responseHandler);
    }

    /**
     * 学生的网络课程列表
     */
    public void LearningTotalNetworkClass(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        client.get("http://api2.eduportal.example/portal_api//api/student/netclass/list", params, responseHandler);
    }

    /**
     *
     * 修改请求头：合并公共头、参数和链接后生成签名，再写入所有请求头
     */
    public void modifyHeader(String paramString, Map<String, Object> paramMap) {
        // This map from StudentManager.getHeaders() receives the Signature entry and then supplies
        // every header written to the client.
        Map<String, Object> localMap = StudentManager.getHeaders();
        // The merge order decides which value wins on a clash: common headers first, then
        // paramMap, then link. If a common header and paramMap both hold id, the paramMap value is
        // the one signed, and any link key from either map is replaced by the filtered URL.
        HashMap localHashMap1 = new HashMap();
        localHashMap1.putAll(localMap);
        localHashMap1.putAll(paramMap);
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("link", StudentManager.StringFilter(paramString));
        localHashMap1.putAll(localHashMap2);
        localMap.put("Signature", Iencryption.encryptionMap(localHashMap1));
        for (Map.Entry<String, Object> header : localMap.entrySet()) {
            // Each value becomes text through + "", so an int targetid such as 42 goes out as 42;
            // addHeader keeps the headers on the client, so they also go with later requests made
            // through it.
            client.addHeader(header.getKey(), header.getValue() + "");
        }
    }

}
