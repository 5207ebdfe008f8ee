/*
 * Shows one study method chosen by an id passed in the launching Intent: its title and HTML body
 * are fetched into a WebView, the user's favorite status for it is loaded, and the user can toggle
 * that favorite or share a link to it. initializeData starts two background requests through
 * JsonUtils, one for the detail and one for the status, with exceptions turned into a result map
 * by ErrorToastUtils so onPostExecute handles them like a server error. The status result fills
 * favoriteStatus and enables the favorite button. doFav later compares the server's new status
 * with that value to set FavoriteStudyMethodActivity.isChange.
 */
package com.talrorel.student.studymethod;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.favorite.FavoriteStudyMethodActivity;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public class StudyMethodDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btnBack;    // 返回按钮
	private Button btnSift;
	private TextView tvTitle;       // 标题
	private WebView webView;

	private Button btnFav;
	private Button btnShare;

	/**
	 * One progress dialog shared by the detail request and doFav; the status request runs without
	 * it.
	 */
	private ProgressDialog dg;

	private String id; // 学习方法的id
	/**
	 * Holds whichever request was created last; initializeData and doFav each overwrite it before
	 * calling execute, and overwriting does not stop a request already started.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;

	@Override
	public void setContentView() {

		// The id arrives as a string extra; when it is missing the screen finishes instead of
		// inflating its layout.
		id = getIntent().getStringExtra("id");
		if (id == null) {
			this.finish();
		} else {
			setContentView(R.layout.activity_studymethod_detail);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initializeView() {

		dg = new ProgressDialog(this);

		btnBack = (ImageButton) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		btnSift = (Button) findViewById(R.id.sift);
		btnSift.setVisibility(View.GONE);

		tvTitle = (TextView) findViewById(R.id.name);

		webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled so scripts inside the fetched HTML body can run; the matching lint
		// warning is suppressed on this method.
		webView.getSettings().setJavaScriptEnabled(true);

		btnFav = (Button) findViewById(R.id.fav);

		btnShare = (Button) findViewById(R.id.share);
		btnShare.setOnClickListener(this);

	}

	@Override
	public void initializeData() {

		task = new AsyncTask<String,String,Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", id);
				Map<String,Object> return_map;
				try {
					// Sends the study method id under the key id.
					return_map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYSHAREDETAIL, 1, map,null);
				} catch (Exception e) {
					return_map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return return_map;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// errorCode is turned into text before the comparison, so an Integer 0 and a
				// string "0" both count as success, while a missing key becomes "null" and falls
				// through to the error toast.
				if("0".equals(result.get("errorCode")+"")){
					@SuppressWarnings("unchecked")
					Map<String,Object> map = (Map<String,Object>)result.get("results");
					tvTitle.setText(map.get("title") + "");
					// shareContentLocal is rendered as an HTML document in UTF-8.
					webView.loadDataWithBaseURL("", map.get("shareContentLocal") + "", "text/html", "utf-8", "");
				}else{
					showToast(result.get("errorStr") + "");
				}
			}
		};
		task.execute("do");
		
		// This status request is independent of the detail request above; the two update different
		// views.
		task = new AsyncTask<String,String,Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("studyshareid", id);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				Map<String,Object> return_map;
				try {
					return_map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYSHAREFAVORITESTATUS, 1, map,null);
				} catch (Exception e) {
					return_map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return return_map;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if("0".equals(result.get("errorCode")+"")){
					@SuppressWarnings("unchecked")
					int status = (Integer)((Map<String, Object>)result.get("results")).get("status");
					// Keeps the status seen when the screen opened, which doFav compares against.
					favoriteStatus = status;
					if(status == 0){
						btnFav.setText("收藏");
					}else{
						btnFav.setText("取消收藏");
					}
					// The favorite button gets its listener only after this request succeeds, so
					// taps before that, or after a failed status load, do nothing.
					btnFav.setOnClickListener(StudyMethodDetailActivity.this);
				}else{
					showToast(result.get("errorStr") + "");
				}
			}
		};
		task.execute("do");

	}

	/**
	 * Stays 0 until the status request succeeds.
	 */
	int favoriteStatus;

	// 分享所需要的
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.fav:
			doFav();
			break;
		// Each tap rebuilds and re-registers the WeChat, WeChat circle, QQ and QZone handlers,
		// then sets content for all four using the current title as both title and text, the app
		// icon as image and the same target link.
		case R.id.share: {
			// 配置微信
			UMWXHandler wxHandler = new UMWXHandler(
					StudyMethodDetailActivity.this,
					Constant.WXAPPID, Constant.WXAPPKEY);
			wxHandler.addToSocialSDK();
			// 配置朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(
					StudyMethodDetailActivity.this,
					Constant.WXAPPID, Constant.WXAPPKEY);
			// setToCircle(true) points this second WeChat handler at the circle target rather than
			// a chat.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			// 配置QQ分享
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
					StudyMethodDetailActivity.this,
					Constant.QQAPPID, Constant.QQAPPKEY);
			qqSsoHandler.addToSocialSDK();

			// 配置QQ空间分享
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
					Constant.QQAPPID, Constant.QQAPPKEY);
			qZoneSsoHandler.addToSocialSDK();

			// The link is built by appending this method's id, so the shared page matches the item
			// on screen.
			String content = "http://portal.example/share/study-share.php?id=" + id;
			// QQ
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle(tvTitle.getText() + "");
			qqShareContent.setShareContent(tvTitle.getText() + "");
			qqShareContent.setShareImage(new UMImage(this, R.drawable.icon));
			qqShareContent.setTargetUrl(content);
			mController.setShareMedia(qqShareContent);

			// QQ空间
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setTitle(tvTitle.getText() + "");
			qzone.setShareContent(tvTitle.getText() + "");
			qzone.setShareImage(new UMImage(this, R.drawable.icon));
			qzone.setTargetUrl(content);
			mController.setShareMedia(qzone);

			// 微信
			WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
			WeixinSharecontent.setTitle(tvTitle.getText() + "");
			WeixinSharecontent.setShareContent(tvTitle.getText() + "");
			WeixinSharecontent.setShareImage(new UMImage(this,
					R.drawable.icon));
			WeixinSharecontent.setTargetUrl(content);
			mController.setShareMedia(WeixinSharecontent);

			// 朋友圈

			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle(tvTitle.getText() + "");
			circleMedia.setShareContent(tvTitle.getText() + "");
			circleMedia.setShareImage(new UMImage(this, R.drawable.icon));
			circleMedia.setTargetUrl(content);
			mController.setShareMedia(circleMedia);
			// 本部分为对选项隐藏进行处理
			mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);

			mController.openShare(this, false);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 执行收藏
	 */
	private void doFav() {
		// Sends the same studyshareid and userid pair as the status request, but to the update
		// endpoint; the label is set from the status the server returns, not from a local toggle.
		task = new AsyncTask<String,String,Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("studyshareid", id);
				map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				Map<String,Object> return_map;
				try {
					return_map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYSHAREFAVORITEUPDATESTATUS, 0, map,null);
				} catch (Exception e) {
					return_map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return return_map;
			}
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if("0".equals(result.get("errorCode")+"")){
					@SuppressWarnings("unchecked")
					int status = (Integer)((Map<String, Object>)result.get("results")).get("status");
					// Example: opened with favoriteStatus 0, a tap returning 1 shows the cancel
					// label and sets isChange true; a second tap returning 0 sets isChange false,
					// because favoriteStatus keeps the value loaded when the screen opened.
					if(status == 0){
						showToast("取消收藏成功");
						btnFav.setText("收藏");
					}else{
						btnFav.setText("取消收藏");
						showToast("收藏成功");
					}
					if(favoriteStatus == status) {
						FavoriteStudyMethodActivity.isChange = false;
					}else{
						FavoriteStudyMethodActivity.isChange = true;
					}
				}else{
					showToast(result.get("errorStr") + "");
				}
			}
		};
		task.execute("do");
	}

	/**
	 * TCAgent.onResume here and TCAgent.onPause below mark when this screen enters and leaves the
	 * foreground, each after its super call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        TCAgent.onPause(this);
	}
}
