package com.talrorel.student.xxjx.common;

/**
 * v2 (xxjx) 的常量
 */
public class Constant {

    /** 日志标签 */
    public static final String TAG = "student";

    /** 参与签名的请求头（与ApiConstants的相同） */
    public static final java.util.Set<String> SIGNATURE_KEYWORDS = ApiConstants.SIGNED_PARAM_NAMES;
}
