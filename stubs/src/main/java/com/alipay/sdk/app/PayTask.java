package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask). Nothing can be paid here: pay
 * answers the Alipay result string "resultStatus={4000};memo={...};result={}" (payment failed),
 * unless a test has called setPaidForTests(true), then resultStatus 9000 (paid).
 */
public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes later pay calls answer paid (true) or unpaid (false). */
    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }

    /** No Alipay account is found on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
