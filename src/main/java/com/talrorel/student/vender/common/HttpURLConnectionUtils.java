/*
 * Adapts JsonUtil.request to the exception type that older JsonUtils callers expect. The map call
 * performs the request, and the string call turns the same result back into JSON text.
 */
package com.talrorel.student.vender.common;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JsonUtils的网络请求：经旧接口的客户端JsonUtil发出（method 0 GET，1 POST表单，带登录头部），
 * 请求失败时抛出JsonTransformException，内容为给用户看的错误文字。调用方都不带图片（byteImageList为null）。
 */
public class HttpURLConnectionUtils {

	public static Map<String, Object> urlConnectionMapForUrlWithDefaultHeader(String actionUrl, int method,
			Map<String, Object> postData, List<Bitmap> byteImageList) throws JsonTransformException {
		try {
			// No extra headers are passed. Login and security headers are added inside
			// JsonUtil.request.
			return JsonUtil.request(actionUrl, method, postData, null);
		} catch (RequestException e) {
			// The message is already user-facing text from RequestException, such as the network
			// or server error wording.
			throw new JsonTransformException(e.getMessage());
		}
	}

	public static String urlConnectionJsonForUrlWithDefaultHeader(String actionUrl, int method,
			Map<String, Object> postData, List<Bitmap> byteImageList) throws JsonTransformException {
		// The parsed result map is wrapped in a JSONObject and serialised again for callers that
		// want raw JSON text.
		return new JSONObject(urlConnectionMapForUrlWithDefaultHeader(actionUrl, method, postData, byteImageList)).toString();
	}
}
