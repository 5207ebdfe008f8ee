package com.talrorel.student.xxjx.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 接口常量
 */
public class ApiConstants {

    /**
     * 日志标签：学生端角色
     */
    public static final String defaultUserRole = "student";

    /**
     * 参与验签的参数名
     */
    public static final Set<String> SIGNED_PARAM_NAMES = new HashSet<String>(Arrays.asList("apikey", "timestamp"));
}
