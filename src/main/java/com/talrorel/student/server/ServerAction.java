package com.talrorel.student.server;

/**
 * 服务器接口方法
 */
public class ServerAction {
	// 接口统一根目录
	public  static final String root = "http://service.example/";

	// 发送验证码
	public static final String Smsverify_SendVerifyCode = "smsverify/SendVerifyCode";
	// 验证验证码
	public static final String Smsverify_CheckVerifyCode = "smsverify/CheckVerifyCode";

}
