/*
 * Builds error result maps keyed by errorCode and errorStr, and shows long toast messages.
 */
package com.talrorel.student.xxjx.common.api;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应报文工具类
 */
public class ResponseUtils {
    /**
     * 生成错误结果
     */
    public static Map<String, Object> errorResult(String msg) {
        // A null or empty msg gives errorCode 2 with a fixed placeholder text; any other msg gives
        // errorCode 1 with msg itself.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        if (msg == null || msg.length() == 0) {
            dataMap.put("errorCode", 2);
            dataMap.put("errorStr", "无效的错误提示");
        } else {
            dataMap.put("errorCode", 1);
            dataMap.put("errorStr", msg);
        }
        return dataMap;
    }


    /**
     * A null msg shows nothing, while an empty string still shows an empty toast.
     */
    public static void showToast(final Context context, String msg) {
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

}
