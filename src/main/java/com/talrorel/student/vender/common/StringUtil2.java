/*
 * Formats values for display so that missing values show as blank.
 */
package com.talrorel.student.vender.common;

/**
 * 字符串工具
 */
public class StringUtil2 {

    /**
     * null和拼接出的"null"都显示为空串
     */
    public static String toSafeString(Object value) {
        // A value whose text is "null", for example from "" + null, shows as "" just like null
        // itself. "abc" is returned unchanged.
        if (value == null || "null".equals(value.toString())) {
            return "";
        }
        return value.toString();
    }
}
