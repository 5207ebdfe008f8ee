/*
 * Requests an upload token for the named bucket with a signed POST. It takes the library's generic
 * Callback instead of JsonCallback, so the caller decides how the reply is parsed.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class QiniuTokenApi {
	public static final String qiniuTokenPath = "/qiniu/getToken";

	//获取七牛token
	public void fetchQiniuToken(String bucket, com.zhy.http.okhttp.callback.Callback callback) {
        Map<String, String> params = new HashMap<>();
        // bucket is stored as given under the key buckets, without concatenation, so a null bucket
        // stays null in the map.
        params.put("buckets", bucket);
        // The extra header is put into the map this call returns, after buildSignedParams has
        // already finished.
        Map<String, String> signedParams = ApiSigner.getInstance().buildSignedParams(qiniuTokenPath);
		// Only this call adds the "Talrorel-App" value.
		signedParams.put("Talrorel-App", "channel");
		OkHttpUtils.post()
                .url(ApiClient.getInstance().buildUrl(qiniuTokenPath))
                .params(params)
                .headers(signedParams)
                .build()
                .execute(callback);
    }
}
