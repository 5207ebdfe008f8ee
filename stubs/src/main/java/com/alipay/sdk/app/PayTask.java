package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask). Nothing can be paid here: pay
 * answers the Alipay result string "resultStatus={4000};memo={...};result={}" (payment failed).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }

    /** No Alipay account is found on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
