/*
 * Wraps an error string into a map with an errorCode and errorStr, and shows non-null messages as
 * long toasts; the two static helpers share no state.
 */
package com.talrorel.student.xxjx.common.util;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ErrorToastUtils {
	/**
	 * 将字符串转换成map
	 * @category 将{@link String}转换成map
	 * @param stringMessage    字符串信息
	 * @return   map,如果字符串为null或空,则返回errorCode为2的错误信息
	 */
	public static Map<String, Object> errorString2map(String stringMessage){
		Map<String, Object> message = new HashMap<String, Object>();
		// Null and empty input are treated alike, so "" yields errorCode 2 with the fixed fallback
		// text instead of an empty message.
		if(stringMessage ==null||stringMessage.length()==0){
			message.put("errorCode", 2);//无错误提示！
			message.put("errorStr","无效的错误提示");
		}else{
			message.put("errorCode", 1);//有错误提示！
			message.put("errorStr",stringMessage);
		}
		return message;
	}
	
	/**
	 * 统一toast显示
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context,String message)
	{
		if(message!=null)
			Toast.makeText(context,message,Toast.LENGTH_LONG).show();
	}
}
