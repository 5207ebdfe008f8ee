/*
 * Queries course discovery data, either one course's detail or a filtered course list, through a
 * static client from StudentManager with a 5000 ms timeout. It also offers a separate step that
 * computes a signature over shared headers and adds them all to that client. The list request
 * sends zero filters as empty values and always asks for the first 100 results.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.util.Iencryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class CourseFoundHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public CourseFoundHttpClient() {
        client.setTimeout(5000);
    }

    public void courseDetail(String uuid, int userId, int courseId, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("userId", userId);
        params.put("courseId", courseId);
        Log.e(Constant.TAG, "---courseDetail:" + params);
        client.get("http://api.example/talrorel_api//api/student/schoolbag/found/courseDetail", params,
                responseHandler);
    }

    public void getCourseFoundList(String courseNm, String area, String sbjct, int grade, int courseType,
                                   AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("stdntUuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("courseNm", courseNm);
        params.put("area", area);
        params.put("sbjct", sbjct);
        // A grade or courseType of 0 is sent as an empty string instead. For example, grade 0
        // gives grade= while grade 3 gives grade=3.
        params.put("grade", grade == 0 ? "" : grade);
        params.put("courseType", courseType == 0 ? "" : courseType);
        // Fixed paging: starts at 0 with up to 100 entries, so results past the hundredth are
        // never requested.
        params.put("start", 0);
        params.put("pageSize", 100);
        Log.e(Constant.TAG, "-->pa-->"+params.toString());
        client.get("http://api.example/talrorel_api//api/student/schoolbag/found/courseList", params, responseHandler);
    }

    /**
     * Merges StudentManager's headers, then extraParams, then a link entry built from the url;
     * later entries replace earlier ones with the same key. It encrypts that merged map into a
     * Signature entry placed in the headers map. It then adds every header to the client, turning
     * each value into a string with "" + value, so null becomes "null".
     */
    public void modifyHeader(String url, Map<String, Object> extraParams) {
        Map<String, Object> headers = StudentManager.getHeaders();

        HashMap tmpMap = new HashMap();
        tmpMap.putAll(headers);
        tmpMap.putAll(extraParams);

        HashMap module = new HashMap();
        module.put("link", StudentManager.StringFilter(url));
        tmpMap.putAll(module);
        headers.put("Signature", Iencryption.encryptionMap(tmpMap));

        for (Map.Entry<String, Object> header : headers.entrySet()) {
            client.addHeader(header.getKey(), "" + header.getValue());
        }
    }
}
