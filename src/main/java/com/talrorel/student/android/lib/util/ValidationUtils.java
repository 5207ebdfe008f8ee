/*
 * Null-safe checks: a string passes only if it has text other than whitespace, so "  " fails, and
 * a list passes only if it has an element.
 */
package com.talrorel.student.android.lib.util;

import java.util.ArrayList;

public class ValidationUtils {

    public static boolean isNotBlank(String content) {
        if (null != content && !"".equals(content.trim())) return true;
        else return false;
    }


    /**
     * 验证ArrayList是否不为null并且size>0
     * @param list
     * @return
     */
    public static boolean isNotEmpty(ArrayList<?> list) {
        if (null != list && list.size() > 0) return true;
        else return false;
    }
}
