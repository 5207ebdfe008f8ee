/*
 * Shows one notification in full. The id and title arrive as intent extras, and the title goes
 * into the title bar. A background request for that id returns HTML, which is rendered in the
 * WebView. loadData needs initializeData to have set noticeId and looked up the WebView first,
 * because the task reads noticeId and writes into systemdelails.
 */
package com.talrorel.student.mineactivity;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 通知详细界面
 */
public class SystemDetailsActivity extends BaseTitleActivity{
	private WebView systemdelails;
	// 通知id
	private String noticeId = "";
	private String title = "";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_system_details);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		noticeId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		setTitle(title);
		systemdelails = (WebView) findViewById(R.id.systemdelails);
		loadData();
	}

	private AsyncTask<String , String , Map<String , Object>> task;
	public void loadData(){
		task = new AsyncTask<String , String , Map<String , Object>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String , Object> map = new HashMap<String , Object>() ;
				// The notice id is the only request parameter.
				map.put("id", noticeId);
				Map<String , Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.SYSTEMNOTIFICATIONDETAIL, 1, map , null);
					Log.e("","\u901a\u77e5\u5217\u8868\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+result);
				} catch (JsonTransformException e) {
					// The converted error map lets onPostExecute handle failures through the same
					// errorCode/errorStr check.
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if("0".equals(result.get("errorCode")+"")){
					Map<String,Object> map = (Map<String, Object>) result.get("results");
					// A null base URL with text/html and UTF-8 renders descriptionLocal as an HTML
					// page; if the key is missing, the concatenation shows the text "null".
					systemdelails.loadDataWithBaseURL(null, map.get("descriptionLocal")+"", "text/html", "UTF-8", null);
				}else{
					// Any errorCode other than "0" shows errorStr as a toast and leaves the
					// WebView empty.
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
}
