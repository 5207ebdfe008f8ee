/*
 * Calls teacher endpoints in two ways. The index, course and search methods build addresses from
 * paths through ApiClient and use ApiSigner headers. followTeacher and loadTeacherDetail send to
 * fixed absolute addresses and sign them with the local signedHeaders, which merges common
 * headers, the given parameters and the address through SignUtils. For those two calls the signed
 * pairs must equal the sent pairs, so each method builds the same pairs in two maps.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.api.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class TeacherApi {
	public static final String teacherIndexPath = "/api/student/schoolbag/found/teacherIndex";
	public static final String teacherCoursePath = "/api/student/schoolbag/found/teacherCourse";
	public static final String teacherListPath = "/api/student/schoolbag/found/teacherList";

	/**
	 * The caller supplies the uuid instead of the session value, and a null uuid is sent as the
	 * text null.
	 */
	public void loadTeacherIndex(String uuid, int userId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", ""+uuid);
		params.put("userId", ""+userId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(teacherIndexPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(teacherIndexPath))
				.build()
				.execute(callback);
	}

	public void loadTeacherCourses(String userId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The argument called userId is sent under the key uuid.
		params.put("uuid", ""+userId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(teacherCoursePath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(teacherCoursePath))
				.build()
				.execute(callback);
	}
	
	
	/**
	 * 用户关注
	 */
	public void followTeacher(int targetid, JsonCallback jsonCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("targetid", ""+targetid);
		String followDoitUrl = "https://phpapi.school.example/userfollow/doit";
		Map<String, String> signParams2 = new HashMap<>();
		// signParams2 repeats the sent parameter so the signature covers exactly what the request
		// carries, and both maps must change together.
		signParams2.put("targetid", ""+targetid);
		OkHttpUtils.post()
				.url(followDoitUrl)
				.params(params)
				.headers(signedHeaders(followDoitUrl, signParams2))
				.build()
				.execute(jsonCallback);
	}

	
	/**
	 * 老师详情
	 */
	public void loadTeacherDetail(int id, JsonCallback jsonCallback) {
		Map<String, String> params = new HashMap<>();
		params.put("id", ""+id);
		// The session is read once for each map, and a missing session throws
		// NullPointerException.
		params.put("followinfoofuserid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
		String followDoitUrl = "https://phpapi.school.example/user/detail";
		Map<String, String> signParams2 = new HashMap<>();
		signParams2.put("id", ""+id);
		signParams2.put("followinfoofuserid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
		// The address literal is repeated here instead of the local variable, so the two must stay
		// equal for the signed address to match the requested one.
		OkHttpUtils.get()
				.url("https://phpapi.school.example/user/detail")
				.params(params)
				.headers(signedHeaders(followDoitUrl, signParams2))
				.build()
				.execute(jsonCallback);
	}

	public void searchTeachers(String searchKeyword, String teacherNo, String area, String subject, int gradeId,
							   JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("stdntUuid", UserInfoPreferences.getInstance().readSession().getUuid());
		params.put("teacherName", ""+searchKeyword);
		params.put("teacherNO", ""+teacherNo);
		params.put("currentAreaID", ""+area);
		params.put("teacherSubjects", ""+subject);
        // A gradeId of 0 means no grade filter and is sent as an empty string; any other value,
        // such as 9, is sent as 9.
        params.put("teacherClass", gradeId == 0 ? "" : "" + gradeId);
        // Paging is fixed to 100 results starting at 0.
        params.put("start", "0");
		params.put("pageSize", "100");
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(teacherListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(teacherListPath))
				.build()
				.execute(callback);

	}
	
	
	//签名
    public Map signedHeaders(String link, Map<String,String> params) {
        // Uses the same merge order as RequestSigner.signedHeaders, but takes the headers and the
        // address string from StudentDataManager. Parameters override headers, link overrides
        // both, and Signature is added after signing, so it is not signed.
        Map<String, String> headers = StudentDataManager.buildCommonHeaders();
        Map<String,String> signParams = new HashMap<>();
        signParams.putAll(headers);
        signParams.putAll(params);
        Map<String,String> signParams2 = new HashMap<>();
        signParams2.put("link",StudentDataManager.extractHost(link));
        signParams.putAll(signParams2);
        headers.put("Signature",SignUtils.sign(signParams));
        return headers;
    }
}
