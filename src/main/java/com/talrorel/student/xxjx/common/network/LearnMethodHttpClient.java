/*
 * Builds signed requests for shared study items: listing them, listing a user's favorites, and
 * toggling or reading one item's favorite status. Each request method fills two collections with
 * the same keys: the RequestParams that are sent, and a map that modifyHeader signs together with
 * the common headers and the filtered URL. modifyHeader writes the Signature and every common
 * header onto the static client, so it must run before the get or post that follows it. Headers
 * added this way stay on the client for later requests through it.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.vender.model.UserHeaderInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.util.Iencryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LearnMethodHttpClient {
	private static AsyncHttpClient client = StudentManager.httpClient();
	int page = 1;

	public LearnMethodHttpClient() {
		// This runs on every construction and resets the static client's timeout to 5000 ms.
		client.setTimeout(5000);
	}

	/**
	 * 获取学法列表
	 */
	public void getLearnMethodList(int page, String size, AsyncHttpResponseHandler _handler) {
		// The user id here comes from the stored login info, not from the StudentManager user data
		// that the favorite methods use.
		UserHeaderInfoResult resultInfo = UserInfoUtils.getLoginInfo(StudentApplication.getInstance().getApplicationContext());
		RequestParams params = new RequestParams();
		Map<String, Object> ret = new HashMap<String, Object>();
		params.put("page", page); // 当前页
		params.put("size", size); // 每页显示的数量
		params.put("userid", resultInfo.getUserid());
		// ret mirrors params key for key, so the signature covers exactly the values being sent.
		ret.put("page", page);
		ret.put("size", size);
		ret.put("userid", resultInfo.getUserid());
		modifyHeader("http://phpapi.learnapp.example/studyshare/list", ret);
		client.get("http://phpapi.learnapp.example/studyshare/list", params, _handler);
	}
	/**
	 * 获取喜欢的学法列表
	 */
	public void getFavoriteLearnMethodList(String sharetype, String size, String keyWord, int page, AsyncHttpResponseHandler _handler) {

		// A null sharetype becomes empty so the length checks below cannot throw, and an empty
		// sharetype is left out of both the query and the signed map.
		if (sharetype == null) {
			sharetype = "";
		}
		RequestParams params = new RequestParams();
		Map<String, Object> ret = new HashMap<String, Object>();
		params.put("page", page); // 当前页
		params.put("size", size); // 每页显示的数量
		if (sharetype.length() > 0) {
			params.put("sharetype", sharetype);
		}
		// The same user id is sent as both userid and favoriteduserid.
		params.put("userid", StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());
		params.put("favoriteduserid",StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());
		// keyword is added only when it is non-empty, and it goes into ret at the same time, so
		// the signed keys match the sent ones.
		if (keyWord != null && keyWord.length() > 0) {
			params.put("keyword", keyWord);
			ret.put("keyword", keyWord);
		}
		ret.put("page", page); // 当前页
		ret.put("size", size); // 每页显示的数量
		if (sharetype.length() > 0) {
			ret.put("sharetype", sharetype);
		}
		ret.put("userid", StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());
		ret.put("favoriteduserid",
				StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());

		modifyHeader("http://phpapi.learnapp.example/studyshare/list", ret);
		client.get("http://phpapi.learnapp.example/studyshare/list", params, _handler);
	}

	public void favoriteManager(int id, AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		params.put("userid", StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());
		params.put("studyshareid", id);
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("userid", StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());
		ret.put("studyshareid", id);
		// Signing happens before the post so that the Signature header is already on the client
		// when the request goes out.
		modifyHeader("http://phpapi.learnapp.example/studysharefavorite/UpdateStatus", ret);
		client.post("http://phpapi.learnapp.example/studysharefavorite/UpdateStatus", params, _handler);
	}

	public void favoriteStatus(int id, AsyncHttpResponseHandler _handler) {
		UserHeaderInfoResult resultInfo = UserInfoUtils.getLoginInfo(StudentApplication.getInstance().getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("studyshareid", id);
		params.put("userid", resultInfo.getUserid());
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("studyshareid", id);
		ret.put("userid", resultInfo.getUserid());
		modifyHeader("http://phpapi.learnapp.example/studysharefavorite/GetStatus", ret);
		client.get("http://phpapi.learnapp.example/studysharefavorite/GetStatus", params, _handler);
	}

	/**
	 * @param paramString
	 *            连接<br>
	 * @param paramMap
	 *            参数
	 */
	public void modifyHeader(String paramString, Map<String, Object> paramMap) {
		// Merges into a fresh map in this order: common headers, then request params, then link. A
		// param with a header's name therefore overrides that header in the signed data, and link
		// overrides both. For example, headers {h:1} and params {page:2, size:10} give {h:1,
		// page:2, size:10, link:filtered URL} to encryptionMap.
		Map<String, Object> localMap = StudentManager.getHeaders();
		Map<String, Object> tps = new HashMap<String, Object>();
		tps.putAll(localMap);
		tps.putAll(paramMap);
		Map<String, Object> _t = new HashMap<String, Object>();
		_t.put("link", StudentManager.StringFilter(paramString));
		tps.putAll(_t);
		// The signature is stored in the map returned by getHeaders, so it is sent along with the
		// other common headers below.
		localMap.put("Signature", Iencryption.encryptionMap(tps));
		Iterator it = localMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// Each value is turned into text by concatenation, so a null value is sent as the text
			// null. addHeader replaces any earlier header with the same name.
			client.addHeader((String) e.getKey(), "" + e.getValue());
		}
	}
}
