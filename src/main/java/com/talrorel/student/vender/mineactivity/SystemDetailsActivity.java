/*
 * Shows one system notification in full. initListeners reads the id and title from the launching
 * intent, sets the screen title and starts a background request for that id. On success the
 * descriptionLocal field of results is rendered as HTML in the WebView; otherwise the server's
 * errorStr is shown as a toast.
 */
package com.talrorel.student.vender.mineactivity;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.Map;

public class SystemDetailsActivity extends BaseTitleActivity {


	private WebView webView;
	private String articleId = "";
	private String articleTitle = "";
	private AsyncTask<String,String ,Map<String, Object>> loadTask;
	@Override
	public void initData() {
		// The layout has to be in place before initListeners looks up the WebView.
		setContentView(R.layout.activity_system_details);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
			
		//获取数据
		articleId = getIntent().getStringExtra("id");
		articleTitle = getIntent().getStringExtra("title");
		this.setTitle(articleTitle);
		// Bound before loadDetail starts, so the result handler can load content into it.
		webView=(WebView) findViewById(R.id.systemdelails);
		
		loadDetail();
	}
	
	public void loadDetail() {
		
		loadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(
					String... params) {
				return request(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> request(String... params) {
				final Map<String, Object> data = new HashMap<String, Object>();
				// articleId is null when the intent carried no id extra, and it is sent as it is.
				data.put("id", articleId);
				Map<String, Object> result;
				try {
					//解析结果
					result = JsonUtil.request(ApiConfig.systemNotificationDetailUrl,1,data,null);
					Log.e("","\u901a\u77e5\u5217\u8868\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+result);
				} catch (RequestException e) {
					// A failed request becomes an error map, which handleResult reports through
					// the toast branch.
					result=MessageUtil.buildErrorMap(e.getMessage());
				}

				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(""+result.get("errorCode"))) {
					Map<String, Object> m=(Map<String, Object>) result.get("results");
					// With a null base URL, relative links in the HTML have no page to resolve
					// against; a missing field renders as the literal text null.
					webView.loadDataWithBaseURL(null, ""+m.get("descriptionLocal"), "text/html", "UTF-8", null);
				} else{
					showToast(""+ result.get("errorStr"));
				}
			}
		};
		loadTask.execute("");
	}


}
