/*
 * Wraps error text in a small result map and shows text as a long toast; the two static helpers
 * work independently.
 */
package com.talrorel.student.vender.common;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ErrorToastUtils {

    public static Map<String, Object> errorString2map(String errorStr) {

        Map<String, Object> errorMap = new HashMap<>();

        // Non-empty text yields errorCode 1 with the text itself; null or empty text yields
        // errorCode 2 with a fixed fallback message.
        if (errorStr!=null&&errorStr.length()!=0) {
            errorMap.put("errorCode", 1);
            errorMap.put("errorStr", errorStr);
        }else{
            errorMap.put("errorCode", 2);
            errorMap.put("errorStr", "无效的错误提示");
        }

        return errorMap;
    }

    public static void showToast(Context context, String toast) {
        // Null text is skipped, so no toast appears.
        if (toast!=null) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        }
    }
}
