package com.talrorel.student.common;

/**
 * QQ开放平台的应用ID
 */
public class Constants {

    public static final String QQ_APP_ID = AppConstants.QQ_APP_ID;
}
