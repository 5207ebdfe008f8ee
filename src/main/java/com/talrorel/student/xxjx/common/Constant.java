package com.talrorel.student.xxjx.common;

/**
 * v2 (xxjx) 的常量
 */
public class Constant {

    /** 日志标签 */
    public static final String TAG = "student";
}
