/*
 * Shows one online class: its details, a grid of its members, a share action and a button that
 * either opens the class group conversation or enrolls the current user. Details can arrive with
 * the "data" intent extra. They are reloaded on every onResume, together with the member list and
 * the user's status in the class. Each request runs in an AsyncTask kept in the task field. Its
 * result goes to resetView, to the grid adapter or to the button state. The status field, set by
 * the status and join requests, decides what the button does. Enrolling asks for confirmation only
 * when the class costs more than zero.
 */
package com.talrorel.student.chat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.google.zxing.WriterException;
import com.talrorel.student.R;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.common.Db;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.entity.ParameterEntity;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.user.StudentInfoActivity;
import com.talrorel.student.vender.chat.StudentAdapter;
import com.talrorel.student.vender.user.TeacherInfoActivity;
import com.talrorel.student.zxing.EncodingHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassInfoActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gridView;
	private StudentAdapter adapter;
	private TextView classIdTextView, classManagerTextView, classNumTextView, classGradeTextView, classSubjectTextView, classStartTimeTextView, classEndTimeTextView, classRangeTextView, classAreaTextView, classFeeTextView,
			classFeeBottomTextView;
	private ParameterEntity entity;
	/**
	 * Comes from the "id" extra; it is sent as id or internetclassid in every request and is used
	 * as the QR payload and as the conversation target.
	 */
	private String classId = "";
	private Button sendBtn;
	private ImageView infoClassImageView;
	/**
	 * Stays 0 until a status or join response arrives; 1 means the user is in the class and the
	 * button sends messages.
	 */
	private int status = 0;
	private ProgressDialog dg;
	/**
	 * Each loader overwrites this field, so it only refers to the most recently started task.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Whether the class end time has passed; parsed in resetView and passed to the conversation
	 * screen.
	 */
	private boolean pass = false;

	private String className = "";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_class_info);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		dg = new ProgressDialog(this);

		TextView titleTextView = (TextView) findViewById(R.id.activity_title);
		titleTextView.setText(getResources().getString(R.string.classtitle));
		findViewById(R.id.activity_back).setOnClickListener(this);
		classId = getIntent().getStringExtra("id");

		TextView rightTextView = (TextView) findViewById(R.id.activity_right_text);
		rightTextView.setText(getResources().getString(R.string.share));
		rightTextView.setOnClickListener(this);

		findViewById(R.id.info_sendmsg_btn).setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.info_sendmsg_btn);
		gridView = (GridView) findViewById(R.id.info_student_gridview);
		adapter = new StudentAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		classIdTextView = (TextView) findViewById(R.id.info_classid_text);
		classManagerTextView = (TextView) findViewById(R.id.info_classmanager_text);
		classNumTextView = (TextView) findViewById(R.id.info_classnum_text);
		classGradeTextView = (TextView) findViewById(R.id.info_grade_text);
		classSubjectTextView = (TextView) findViewById(R.id.info_subject_text);

		classStartTimeTextView = (TextView) findViewById(R.id.info_classstarttime_text);
		classEndTimeTextView = (TextView) findViewById(R.id.info_classendtime_text);
		classRangeTextView = (TextView) findViewById(R.id.info_classrange_text);
		infoClassImageView = (ImageView) findViewById(R.id.info_class_imageview);
		classAreaTextView = (TextView) findViewById(R.id.info_area_text);
		classFeeTextView = (TextView) findViewById(R.id.info_fee_text);
		classFeeBottomTextView = (TextView) findViewById(R.id.info_fee);

		// Details passed in by the caller let the page render at once, before loadDetailData
		// replaces them.
		entity = (ParameterEntity) getIntent().getSerializableExtra("data");
		if (entity != null) {
			resetView();
		}
	}

	private void resetView() {

		// Concatenating with "" turns a missing title into the text "null", so className is never
		// null at the check below.
		className = "" + entity.getData().get("title");
		if (className != null) {
			TextView titleTextView = (TextView) findViewById(R.id.activity_title);
			titleTextView.setText(className);
		}
		// A nested map with the teacher's fields; nicknameLocal from it fills the manager text.
		Map<String, Object> teacherIDLocal = (Map<String, Object>) entity.getData().get("teacherIDLocal");
		classIdTextView.setText("" + entity.getData().get("id"));
		classManagerTextView.setText("" + teacherIDLocal.get("nicknameLocal"));
		// For example, studentsCount 12 and studentsMax 30 display as "12/30".
		classNumTextView.setText(entity.getData().get("studentsCount") + "/" + entity.getData().get("studentsMax"));

		// studentClass must be integer text. A NumberFormatException from parseInt is not caught
		// in this method.
		classGradeTextView.setText(ClassUtils.getGrade(Integer.parseInt("" + entity.getData().get("studentClass"))));
		classSubjectTextView.setText("" + entity.getData().get("teacherSubject"));
		classStartTimeTextView.setText("" + entity.getData().get("startTime"));
		classRangeTextView.setText("" + entity.getData().get("description"));
		// The area name comes from the local zipArea table by currentAreaID. No row shows "未知",
		// and any exception, such as a non-numeric ID, is swallowed and leaves the area text as it
		// was.
		try {

			List<Map<String, Object>> list = Db.select("select areaName from zipArea where id = ? ", Integer.parseInt("" + entity.getData().get("currentAreaID")));
			if (list != null && list.size() > 0) {
				classAreaTextView.setText("" + list.get(0).get("areaName"));

			} else {
				classAreaTextView.setText("未知");
			}

		} catch (Exception e) {

		}
		classEndTimeTextView.setText("" + entity.getData().get("endTime"));
		// With costGold 50, the two fee labels read "50元" and "￥50元".
		classFeeTextView.setText(entity.getData().get("costGold") + "元");
		classFeeBottomTextView.setText("￥" + entity.getData().get("costGold") + "元");
		try {
			// With a class id, the image shows a QR code of "t=18&v=<id>" sized to the view's
			// current width. Only without an id is the logo photo loaded instead.
			if (classId != null) {
				int heightImage = infoClassImageView.getWidth();

				Bitmap bitmap = EncodingHandler.createQRCode("t=18&v=" + classId, heightImage);

				infoClassImageView.setImageBitmap(bitmap);

			} else {
				ImageLoader.getInstance().displayImage("" + entity.getData().get("logoPhoto"), infoClassImageView);

			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// parseBoolean gives true only for "true" in any case. A missing value becomes "null" and
		// gives false.
		pass = Boolean.parseBoolean("" + entity.getData().get("endTimeIsEndLocal"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			this.finish();
			break;
		case R.id.activity_right_text:

			// Each tap registers the WeChat, Moments, QQ and QZone handlers with the Umeng SDK. It
			// then sets per-platform content on mController and removes Tencent Weibo and Sina
			// before opening the share panel.
			UMWXHandler wxHandler = new UMWXHandler(this, Constant.WXAPPID, Constant.WXAPPKEY);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(this, Constant.WXAPPID,Constant.WXAPPKEY);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			// 添加QQ支持
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constant.QQAPPID, Constant.QQAPPKEY);
			qqSsoHandler.addToSocialSDK();
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, Constant.QQAPPID, Constant.QQAPPKEY);
			qZoneSsoHandler.addToSocialSDK();

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent
					.setShareContent("http://www.baidu.com/img/bdlogo.png");
			weixinContent.setTitle("http://www.baidu.com/img/bdlogo.png");
			weixinContent.setTargetUrl("http://www.baidu.com/img/bdlogo.png");
			weixinContent.setShareImage(new UMImage(this, R.drawable.logo));
			mController.setShareMedia(weixinContent);

			// 朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia
					.setShareContent("http://www.baidu.com/img/bdlogo.png");
			circleMedia.setTitle("http://www.baidu.com/img/bdlogo.png");
			circleMedia.setTargetUrl("http://www.baidu.com/img/bdlogo.png");
			mController.setShareMedia(circleMedia);

			// QQ分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent
					.setShareContent("http://www.baidu.com/img/bdlogo.png");
			qqShareContent.setTitle("hello, title");
			qqShareContent.setShareImage(new UMImage(this, R.drawable.logo));
			qqShareContent
					.setTargetUrl("http://www.baidu.com/img/bdlogo.png");
			mController.setShareMedia(qqShareContent);

			// QZone分享内容
			QZoneShareContent qzoneShareContent = new QZoneShareContent();
			qzoneShareContent.setTitle("哈哈哈");
			qzoneShareContent
					.setShareContent("http://www.baidu.com/img/bdlogo.png");
			qzoneShareContent.setTargetUrl("http://www.baidu.com/img/bdlogo.png");

			mController.setShareMedia(qzoneShareContent);

			mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
			mController.openShare(this, false);

			break;
		case R.id.info_sendmsg_btn:
			// 发消息 status=1
			if (status == 1) {
				Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
						.appendQueryParameter("targetId", classId).appendQueryParameter("title", className).build();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.putExtra("id", "" + classId);
				intent.putExtra("title", className);
				intent.putExtra("pass", pass);// 是否已过结束时间
				startActivity(intent);
			} else {
				// A costGold above 0 asks for confirmation before joining. A cost of 0, or no
				// entity, joins at once. A non-numeric cost throws from parseInt.
				if (entity != null && Integer.parseInt("" + entity.getData().get("costGold")) > 0) {
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您确定要报这个班级吗?").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							joinClass();
						}
					}).setNegativeButton("取消", null).show();
				} else {
					// 报名
					joinClass();
				}

			}
			break;

		default:
			break;
		}
	}

	public void loadDetailData() {

		// Fetches the class details by id while the progress dialog is shown. An errorCode of "0"
		// means success; any other code shows errorStr as a toast.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("id", classId);
				Map<String, Object> result;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.INTERNETCLASSDETAIL, 1, sendMap, null);
				} catch (JsonTransformException e) {
					// A transport or parse failure is turned into a result map, so onPostExecute
					// always receives a map to read.
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> map = (Map<String, Object>) result.get("results");
					// When the activity started without the "data" extra, an entity is created
					// here so that resetView has data to read.
					if (entity == null) {
						entity = new ParameterEntity();
					}
					entity.setData(map);
					resetView();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");

	}

	public void loadData() {

		// Loads the class members for the grid. The adapter's rows are the maps in "results".
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> sendMap = new HashMap<String, Object>();
				// Page 1 with size 999 asks for the whole member list in a single request.
				sendMap.put("page", "1");
				sendMap.put("size", "999");
				sendMap.put("internetclassid", classId);
				Map<String, Object> result;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERCLASSLIST, 1, sendMap, null);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
					// Each row carries userID and a nested userIDLocal map, which onItemClick
					// reads.
					adapter.setData(list);
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
		Map<String, Object> userIDLocal = (Map<String, Object>) map.get("userIDLocal");
		Intent intent;
		// A genre of 21 opens the teacher profile; any other value opens the student profile. Both
		// receive the row's userID as "id".
		if (Integer.parseInt("" + userIDLocal.get("genre")) == 21) {
			intent = new Intent(this, TeacherInfoActivity.class);
		} else {
			intent = new Intent(this, StudentInfoActivity.class);
		}

		intent.putExtra("id", "" + map.get("userID"));
		startActivity(intent);
	}

	/**
	 * The Umeng share service, obtained under the "com.umeng.share" key when the activity is
	 * constructed. The share handler in onClick configures it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onResume() {
		super.onResume();
		// All three requests start on every resume, so returning from another screen refreshes
		// members, details and the button state.
		loadData();
		loadDetailData();
		userClassGetStatus();
		// Pairs with TCAgent.onPause so the analytics SDK records the time this page is visible.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	private void userClassGetStatus() {
		// Asks for the current user's status in this class, using the login user id and classId.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				sendMap.put("internetclassid", classId);
				Map<String, Object> result;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERCLASSGETSTATUS, 1, sendMap, null);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> map = (Map<String, Object>) result.get("results");
					// Status 1 sets the button to "发消息" and hides the fee bar. Any other value
					// sets it to "报名" and shows the fee bar.
					status = Integer.parseInt("" + map.get("status"));
					if (status == 1) {
						sendBtn.setText("发消息");
						findViewById(R.id.info_fee_bottom_layout).setVisibility(View.GONE);
					} else {
						sendBtn.setText("报名");
						findViewById(R.id.info_fee_bottom_layout).setVisibility(View.VISIBLE);
					}
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");

	}

	private void joinClass() {
		// Enrolls the user by requesting status "1" for this user and class, with the progress
		// dialog shown meanwhile.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> sendMap = new HashMap<String, Object>();
				sendMap.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
				sendMap.put("internetclassid", classId);
				sendMap.put("status", "1");
				Map<String, Object> result;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERCLASSUPDATESTATUS, 0, sendMap, null);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> map = (Map<String, Object>) result.get("results");
					status = Integer.parseInt("" + map.get("status"));
					// A returned status of 1 means enrollment succeeded. The activity then
					// finishes, and the caller's screen comes back.
					if (status == 1) {
						sendBtn.setText("发消息");
						findViewById(R.id.info_fee_bottom_layout).setVisibility(View.GONE);
						ClassInfoActivity.this.finish();
					} else {
						sendBtn.setText("报名");
						findViewById(R.id.info_fee_bottom_layout).setVisibility(View.VISIBLE);
					}
					// Refreshes the member list after any successful response, whatever the
					// returned status.
					loadData();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

}
