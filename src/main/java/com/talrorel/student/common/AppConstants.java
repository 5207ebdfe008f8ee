/*
 * App id and secret or key for each of two third-party platforms, as public string constants.
 */
package com.talrorel.student.common;

/**
 * 第三方平台的应用配置
 */
public class AppConstants {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
}
