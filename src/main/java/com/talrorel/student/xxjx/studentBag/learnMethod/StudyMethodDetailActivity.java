/*
 * Shows one study-method item chosen by the "id" extra. initData closes the screen when the id is
 * missing, initViews binds the toolbar, WebView and buttons, and initListeners starts two
 * background requests: one for the title and HTML body, one for the user's favourite status. The
 * favourite button gets its click listener only after the status request succeeds. Toggling then
 * compares the server's new status with favoriteStatus to tell the favourites screen whether to
 * reload. Share opens a share panel with a link built from the item id.
 */
package com.talrorel.student.xxjx.studentBag.learnMethod;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.favorite.FavoriteStudyMethodActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import java.util.HashMap;
import java.util.Map;

public class StudyMethodDetailActivity extends BaseActivity implements View.OnClickListener {

	private AsyncTask<String, String, Map<String, Object>> task;
	private String itemId;
	private Button favButton,shareButton,siftButton;
	private TextView titleView;
	private RelativeLayout backButton;
	private WebView webView;
	/**
	 * Status read when the screen opens: 0 means not a favourite, any other value means
	 * favourited; toggleFavorite compares against it.
	 */
	int favoriteStatus;
	
	@Override
	public void initData() {
		itemId = getIntent().getStringExtra("id");
		if( itemId == null) {
			// Without an id neither request has anything to ask for, so the screen closes before
			// its layout is set.
			finish();
			return;
		}
		
		setContentView(R.layout.activity_studymethod_detail_vender);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews() {
		backButton = (RelativeLayout)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		siftButton = (Button)findViewById(R.id.sift);
		siftButton.setVisibility(View.GONE);
		
		titleView = (TextView)findViewById(R.id.name);
		webView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		
		favButton = (Button)findViewById(R.id.fav);
		shareButton = (Button)findViewById(R.id.share);
		// The favourite button is left without a listener here; bindStatus attaches it, so taps
		// before the status arrives do nothing.
		shareButton.setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		// 设置数据
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestDetail(params);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				bindResult(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			protected Map<String, Object> requestDetail(String... params){
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("id", itemId);
				Map<String, Object> returnMap ;
				// Any exception is turned into an error map, so onPostExecute always receives a
				// map to read errorCode and errorStr from.
				try {
					returnMap = JsonUtil.request(ApiConfig.studyShareDetailUrl,1,paramsMap,null);
				}catch (Exception e) {
					returnMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return returnMap;
			}
			
			
			protected void bindResult(Map<String, Object> result){
				super.onPostExecute(result);
				// errorCode is compared as text, so a numeric 0 and the string "0" both count as
				// success, while a missing code becomes "null" and goes to the toast branch.
				if("0".equals(""+result.get("errorCode"))){
					Map <String,Object> response = (Map<String, Object>) result.get("results");
					titleView.setText(""+response.get("title"));
					// Cleaned with Jsoup's relaxed whitelist plus a style attribute allowed on
					// every tag, so inline styling survives while tags outside that list are
					// removed.
					String shareContent = Jsoup.clean(""+ response.get("shareContentLocal"),
							Whitelist.relaxed().addAttributes(":all", "style"));
					// The cleaned HTML is loaded as a UTF-8 string rather than fetched from a URL.
					webView.loadDataWithBaseURL("", shareContent, "text/html", "utf-8","");
				}else{
					showToast(""+result.get("errorStr"));
				}
			}
		};
		// The field is overwritten by the status task right after this, so only the latest task
		// stays referenced while both requests run.
		task.execute("do");
		
		// 查询状态
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestStatus(params);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				bindStatus(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			protected Map<String, Object> requestStatus(String... params){
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("studyshareid", itemId);
				// The session's vendor user id is sent as a string alongside the item id.
				paramsMap.put("userid",String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
				Map<String, Object> returnMap ;
				try {
					returnMap = JsonUtil.request(ApiConfig.studyShareFavoriteStatusUrl,1, paramsMap,null);
				}catch (Exception e) {
					returnMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return returnMap;
			}
			
			protected void bindStatus(Map<String, Object> result){
				super.onPostExecute(result);
				if("0".equals(""+result.get("errorCode"))){
					Map <String,Object> response = (Map<String, Object>)result.get("results");
					// The status must arrive as an Integer in the parsed map; the value read here
					// is kept in favoriteStatus for later comparison.
					int status = (Integer) response.get("status");
					favoriteStatus = status;
					if(status == 0){
						favButton.setText("收藏");
					}else{
						favButton.setText("取消收藏");
					}
					// Attached only on success, so a failed status request leaves the favourite
					// button inert.
					favButton.setOnClickListener(StudyMethodDetailActivity.this);
				}else{
					showToast(""+result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.share:
			// The t parameter is the current time in whole seconds, e.g. 1234567 ms gives 1234, so
			// the link changes from second to second.
			String shareUrl = ApiConfig.baseUrl+"share/study-share.php?id="+this.itemId+"&t="+System.currentTimeMillis()/1000;
			
			SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
					 SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE};
			
			UMImage umImage = new UMImage(this,R.drawable.logo);
			// Text and title both take whatever title the view shows at tap time, with the logo
			// drawable as the image.
			new ShareAction(this).setDisplayList(platforms)
					.withText(""+this.titleView.getText()).withTitle(""+this.titleView.getText())
					.withTargetUrl(shareUrl).withMedia(umImage)
					.open();
			
			break;
		case R.id.fav:
			toggleFavorite();
			break;
			
		}
	}
	/**
	 * Sends only the item and user ids, so the server decides the new status and this method just
	 * shows what comes back.
	 */
	private void toggleFavorite() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestToggle(params);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				bindToggle(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			protected Map<String, Object> requestToggle(String... params){
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("studyshareid", itemId);
				paramsMap.put("userid",String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
				Map<String, Object> returnMap ;
				try {
					returnMap = JsonUtil.request(ApiConfig.studyShareFavoriteUpdateUrl,0, paramsMap,null);
				} catch (Exception e) {
					returnMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return returnMap;
			}
			
			protected void bindToggle(Map<String, Object> result){
				super.onPostExecute(result);
				if("0".equals(""+result.get("errorCode"))){
					Map <String,Object> response = (Map<String, Object>)result.get("results");
					int status = (Integer) response.get("status");
					if(status == 0){
						favButton.setText("收藏");
					}else{
						favButton.setText("取消收藏");
						showToast("收藏成功");
					}
					// needRefresh is a static flag on the favourites screen. favoriteStatus is not
					// updated here, so opening at 0 and toggling to 1 sets true, but toggling back
					// to 0 sets false again because it matches the opening status.
					if(favoriteStatus == status){
						FavoriteStudyMethodActivity.needRefresh = false;
					}else{
						FavoriteStudyMethodActivity.needRefresh = true;
					}
				}else{
					showToast(""+result.get("errorStr"));
				}
			}
		};
		task.execute("do");
		
		
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	

	

}
