/*
 * Requests a chat token for the current user with a signed GET. It sends the vendor user id,
 * nickname and avatar taken from stored preferences. Each value falls back to a default when the
 * session or profile is missing, so this call does not dereference either when they are absent.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class RongCloudTokenApi {
    public static final String rongCloudTokenPath = "/api/rong/getToken";

    public void rongCloudToken(JsonCallback jsonCallback) {
        Map<String, String> params = new HashMap<>();
        Integer vendorUserId = 0;
        if (UserInfoPreferences.getInstance().readSession() != null) {
            vendorUserId = UserInfoPreferences.getInstance().readSession().getVendorUserId();
        }
        // A missing session and a null vendor id both give 0, so userId is always a number string.
        params.put("userId", String.valueOf(vendorUserId!= null ? vendorUserId : 0));

        String nickname = null;
        String ava = null;
        // Both the stored student and its basic info must be non-null; otherwise nickname and
        // avatar stay null and are sent as empty strings below.
        if (UserInfoPreferences.getInstance().readStudent() != null && UserInfoPreferences.getInstance().readStudent().getUserBasic() != null) {
            nickname = UserInfoPreferences.getInstance().readStudent().getUserBasic().getNicknm();
            ava = UserInfoPreferences.getInstance().readStudent().getUserBasic().getAvatar();
        }
        params.put("nickname", nickname == null ? "" : nickname);
        params.put("avatar", ava == null ? "" : ava);
        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(rongCloudTokenPath))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(rongCloudTokenPath))
                .build()
                .execute(jsonCallback);
    }

}
