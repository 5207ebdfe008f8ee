package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.l.a.a.b_2;

import java.util.HashMap;
import java.util.Map;

public class OrderContactApi {

    public static final String ORDER_CONTACT_PATH = "/api/student/order/instcontact";

    /**
     * 立即选课联系机构
     */
    public void getOrderContact(int courseId, JsonCallback jsonCallback) {

        Map params = new HashMap();
        params.put("courseId", "" + courseId);


        Log.e(ApiConstants.defaultUserRole, "--OrderDetailContact->" + params.toString());

        b_2.d()
                .a(ApiClient.getInstance().buildUrl(ORDER_CONTACT_PATH))
                .a(params)
                .c(ApiSigner.getInstance().buildSignedParams(ORDER_CONTACT_PATH))
                .a()
                .execute(jsonCallback);
    }


}
