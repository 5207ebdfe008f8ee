/*
 * Constants for the backend base URL and the relative paths of the SMS code send and check
 * endpoints.
 */
package com.talrorel.student.vender.server;

/**
 * @ClassName: ServerAction
 * @Description: 接口
 * 
 */
public class ServerAction {
	 public static final String root = "http://backend.example/";

	// 获取短信验证
	public static final String Smsverify_SendVerifyCode = "smsverify/SendVerifyCode";

	// 校验短信验证码
	public static final String Smsverify_CheckVerifyCode = "smsverify/CheckVerifyCode";
}
