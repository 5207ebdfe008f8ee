/*
 * Fetches contact details for the institution behind a course the student wants to choose, through
 * a signed GET that sends only the course id. The parameter map is logged at error level before
 * the request, and the caller's callback receives the response.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderContactApi {

    public static final String ORDER_CONTACT_PATH = "/api/student/order/instcontact";

    /**
     * 立即选课联系机构
     */
    public void getOrderContact(int courseId, JsonCallback jsonCallback) {

        // courseId is converted to a string, for example 8 becomes "8", and no user uuid is
        // included.
        Map params = new HashMap();
        params.put("courseId", "" + courseId);


        Log.e(ApiConstants.defaultUserRole, "--OrderDetailContact->" + params.toString());

        OkHttpUtils.get()
                .url(ApiClient.getInstance().buildUrl(ORDER_CONTACT_PATH))
                .params(params)
                .headers(ApiSigner.getInstance().buildSignedParams(ORDER_CONTACT_PATH))
                .build()
                .execute(jsonCallback);
    }


}
