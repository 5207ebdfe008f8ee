package com.talrorel.student.common.callback;

import com.l.a.a.b_2;

import java.util.HashMap;
import java.util.Map;

public class ScrollAdApi {

    public static final String SCROLL_AD_PATH = "/api/common/getScrollAD";

    public void getAdList(JsonCallback callback) {

		Map<String,String> params=new HashMap<String,String>();
		params.put("appSrc","1");

		b_2.d().a(ApiClient.getInstance().buildUrl(SCROLL_AD_PATH))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(SCROLL_AD_PATH))
				.a()
				.execute(callback);
	}
}
