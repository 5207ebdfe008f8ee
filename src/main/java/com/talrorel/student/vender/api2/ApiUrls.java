/*
 * Holds the API base address and the relative paths for sending and checking phone verification
 * codes, as string constants.
 */
package com.talrorel.student.vender.api2;

/**
 * 通用接口数据<br>
 */
public class ApiUrls {

    /**
     * API的基本路径
     */
    public static final String baseUrl = "http://api.learning-service.example/";

    /**
     * 手机号验证码发送接口
     */
    public static final String sendVerifyCodePath = "smsverify/SendVerifyCode";
    public static final String checkVerifyCodePath = "smsverify/CheckVerifyCode";
}
