/*
 * Requests the scrolling advertisement list with a signed GET to SCROLL_AD_PATH, sending appSrc=1
 * and passing the parsed reply to the given JsonCallback.
 */
package com.talrorel.student.common.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ScrollAdApi {

    public static final String SCROLL_AD_PATH = "/api/common/getScrollAD";

    public void getAdList(JsonCallback callback) {

		Map<String,String> params=new HashMap<String,String>();
		params.put("appSrc","1");

		OkHttpUtils.get().url(ApiClient.getInstance().buildUrl(SCROLL_AD_PATH))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(SCROLL_AD_PATH))
				.build()
				.execute(callback);
	}
}
