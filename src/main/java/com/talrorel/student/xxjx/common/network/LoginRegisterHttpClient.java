/*
 * Posts a login whose headers carry a signature over the base headers, request fields and filtered
 * URL; login hashes the password, calls modifyHeader to set headers on the shared client, then
 * posts.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.util.EncryptUtils;
import com.talrorel.student.xxjx.common.util.Iencryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginRegisterHttpClient {
	/**
	 * Static, so all instances share one client, its timeout and headers.
	 */
	private static AsyncHttpClient client = StudentManager.httpClient();

	public LoginRegisterHttpClient() {
		client.setTimeout(5000);
	}

	public void login(String username, String password,
			AsyncHttpResponseHandler _handler) {
		RequestParams param = new RequestParams();
		param.put("telephone", username);
		param.put("password", EncryptUtils.encodeMD5String(password));
		/* header signature */
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("telephone", username);
		ret.put("password", EncryptUtils.encodeMD5String(password));

		// Must precede the post, as headers go onto the client, not the request.
		modifyHeader("https://phpapi.learnapp.example/user/login", ret);

		client.post("https://phpapi.learnapp.example/user/login", param, _handler);
	}

	/**
	 * 
	 * @param paramString
	 *            连接<br>
	 * @param paramMap
	 *            参数
	 */
	public void modifyHeader(String paramString, Map<String, Object> paramMap) {
		Map<String, Object> localMap = StudentManager.getHeaders();
		// Later putAll calls win on equal keys: request fields override base headers, link
		// overrides both.
		Map<String, Object> tps = new HashMap<String, Object>();
		tps.putAll(localMap);
		tps.putAll(paramMap);
		Map<String, Object> _t = new HashMap<String, Object>();
		_t.put("link", StudentManager.StringFilter(paramString));
		tps.putAll(_t);
		localMap.put("Signature", Iencryption.encryptionMap(tps));

		Iterator it = localMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// Concatenation turns a null value into the text null.
			client.addHeader((String) e.getKey(), "" + e.getValue());
		}
	}

}
