/*
 * Requests a RongCloud token for the signed-in user as a GET with userId, nickname and avatar, on
 * a static client whose timeout each constructor sets to 5000 ms.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 融云请求
 */
public class RongCloudHttpClient {

    private static AsyncHttpClient client = StudentManager.httpClient();

    public RongCloudHttpClient() {
        client.setTimeout(5000);
    }

    public void rongCloudToken(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // These values are read from StudentManager when the method runs, so the user data must
        // already be loaded there.
        params.put("userId", StudentManager.getInstance().getUserHeaderInfoResult().getUserid());
        params.put("nickname", StudentManager.getInstance().getUserInfoData().getNickname());
        params.put("avatar", StudentManager.getInstance().getUserInfoData().getAvatar());
        client.get("http://api2.eduportal.example/portal_api//api/rong/getToken", params, responseHandler);
    }
}
