/*
 * Asks the server for an online class's room with a GET to roomPath, classId in the query and
 * signed headers; the answer goes to the given callback rather than being returned.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/** The online class's room (the path v2's ZoomHttpClient.getRoom asks). */
public class ClassRoomApi {
    /**
     * The same path both builds the URL and is signed, so changing it here changes both together.
     */
    public static final String roomPath = "/api/student/online/getRoom";

    public void queryRoomInfo(int classId, JsonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", "" + classId);
        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(roomPath))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(roomPath))
                .build()
                .execute(callback);
    }
}
