package com.talrorel.student.vender.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 旧版接口的提示信息
 */
public class MessageUtil {

    /**
     * 请求失败时代替服务器结果的map：errorCode不为"0"，errorStr为要提示给用户的信息
     */
    public static Map<String, Object> buildErrorMap(String message) {
        Map<String, Object> errorMap = new HashMap<String, Object>();
        // -1 is stored as an Integer, not a string.
        errorMap.put("errorCode", -1);
        // A null or empty message falls back to a generic retry prompt.
        errorMap.put("errorStr", message != null && message.length() > 0 ? message : "请求失败，请稍后重试");
        return errorMap;
    }
}
