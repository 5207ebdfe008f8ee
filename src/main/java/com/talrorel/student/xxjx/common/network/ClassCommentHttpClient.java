/*
 * Posts a star rating and fetches class detail through a static client from StudentManager. Each
 * constructor sets that client's timeout to 5000 ms.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 课程评价网络请求
 */
public class ClassCommentHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public ClassCommentHttpClient() {
        client.setTimeout(5000);
    }

    /**
     * The uuid comes from the user held by StudentManager at call time, so a user must already be
     * set; id and star are sent unchanged.
     */
    public void CommentSubmit(int id, int star, AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();
        params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
        params.put("id", id);
        params.put("star", star);

        client.post("http://api.example/talrorel_api//api/student/netclass/ev", params, responseHandler);
    }

    /**
     * Sends only classId as a query parameter.
     */
    public void detail(int classId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        client.get("http://api.example/talrorel_api//api/teacher/cls/detail", params, responseHandler);
    }
}
