/*
 * Shows one teacher's profile page, identified by the "id" intent extra, with a tab for personal
 * details and a tab for that teacher's classes. On each resume it sends two background requests:
 * one for the profile and follow state, one for the class list, which both list adapters then
 * receive. The follow state decides the label of the title-bar text and whether the chat button in
 * the footer shows. Tapping the label sends a follow toggle request and redraws from its reply.
 * The chat button opens a private conversation by URI, and tapping a class row opens that class's
 * page.
 */
package com.talrorel.student.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.chat.ClassInfoActivity;
import com.talrorel.student.common.CircularImage;
import com.talrorel.student.common.ClassUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.common.TextUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherInfoActivity extends BaseTitleActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	private PullToRefreshListView listView;
	private ClassDetailAdapter adapter;
	private PullToRefreshListView classListView;
	private TextView teacherGenderTextView;
	private CircularImage headImageView;
	private ProgressDialog dg;
	private ClassDetailAdapter classAdapter;
	private RadioGroup infoGroup;
	private TextView nickNametextTextView;
	private TextView signTextView;
	private TextView studentNumTextView;
	private TextView classNumtTextView;
	private TextView questionNumTextView;
	private TextView pointNumTextView;
	private TextView teacherAgeTextView;
	private TextView teacherNoTextView;
	private TextView teacherSubjectTextView;
	private TextView teacherCityTextView;
	private TextView teacherLikesTextView;
	private TextView teacherSchoolTextView;
	private TextView teacherGradeTextView;
	private Button sendBtn;
	/**
	 * Holds only the most recently started request, since each of the three request methods
	 * overwrites it.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Target teacher's id, read from the intent and sent in every request and the chat URI.
	 */
	private String userID = "";
	/**
	 * Filled from the profile reply and passed as the chat screen title, so it stays empty until
	 * loadData succeeds.
	 */
	private String nickName = "";
	private TextView rightTextView;
	/**
	 * True when the loaded followType is 1 or 2.
	 */
	private boolean attentionFlag = false;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_teacher_info);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		userID = getIntent().getStringExtra("id");
		dg = new ProgressDialog(this);
		findViewById(R.id.activity_back).setOnClickListener(this);
		headImageView = (CircularImage) findViewById(R.id.info_head_imageview);
		nickNametextTextView = (TextView) findViewById(R.id.info_username_text);
		teacherNoTextView = (TextView) findViewById(R.id.info_teacherno_text);
		signTextView = (TextView) findViewById(R.id.info_sign_text);
		studentNumTextView = (TextView) findViewById(R.id.info_student_num);
		classNumtTextView = (TextView) findViewById(R.id.info_class_num);
		questionNumTextView = (TextView) findViewById(R.id.info_question_num);
		pointNumTextView = (TextView) findViewById(R.id.info_point_num);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new ClassDetailAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The inflated header and footer become rows of the details list, so that list's row
		// positions include them.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.teacher_info_layout, null);
		teacherGenderTextView = (TextView) headView
				.findViewById(R.id.info_teacher_gender);
		teacherAgeTextView = (TextView) headView
				.findViewById(R.id.info_teacher_age_text);
		teacherCityTextView = (TextView) headView
				.findViewById(R.id.info_teacher_city);
		teacherSchoolTextView = (TextView) headView
				.findViewById(R.id.info_teacher_school);
		teacherSubjectTextView = (TextView) headView
				.findViewById(R.id.info_teacher_subject);
		teacherGradeTextView = (TextView) headView
				.findViewById(R.id.info_teacher_grade);
		teacherLikesTextView = (TextView) headView
				.findViewById(R.id.info_teacher_likes);
		View footView = LayoutInflater.from(this).inflate(
				R.layout.teacher_info_btn_layout, null);
		sendBtn = (Button) footView.findViewById(R.id.info_send_btn);
		sendBtn.setOnClickListener(this);

		listView.getRefreshableView().addHeaderView(headView);
		listView.getRefreshableView().addFooterView(footView);

		classListView = (PullToRefreshListView) findViewById(R.id.classlistview);
		classAdapter = new ClassDetailAdapter(this);
		// Pull-to-refresh is switched off on both lists; data is reloaded from onResume instead.
		classListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(this);

		infoGroup = (RadioGroup) findViewById(R.id.info_group);
		infoGroup.setOnCheckedChangeListener(this);
		// Checking the default tab calls onCheckedChanged at once, which shows listView and hides
		// classListView; the listener must be set first and both lists assigned for that to work.
		infoGroup.check(R.id.info_teacherinfo_radio);
		((TextView) findViewById(R.id.activity_title)).setText("老师主页");
		rightTextView = (TextView) findViewById(R.id.activity_right_text);
		// Following yourself is not offered: the follow label stays hidden when the logged-in user
		// id equals the viewed id.
		if (UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid()
				.equals(userID)) {
			rightTextView.setVisibility(View.GONE);
		} else {
			rightTextView.setOnClickListener(this);
			rightTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	};

	@Override
	protected void onResume() {
		// Both loads run on every resume, so returning from a chat or class page refreshes the
		// profile, follow state and class list.
		super.onResume();
		loadData();
		loadUserInternetClass();
		TCAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.activity_right_text:
			userfollowDoit();
			break;
		case R.id.info_send_btn:
			Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversation")
					.appendPath(
							Conversation.ConversationType.PRIVATE.getName()
									.toLowerCase())
					.appendQueryParameter("targetId", userID + "").build();

			Intent intent = new Intent("android.intent.action.VIEW");

			intent.setData(uri);
			intent.putExtra("id", "" + userID);
			intent.putExtra("title", nickName);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only toggles which list is visible; both adapters already hold the same class data, so
		// no reload is needed.
		switch (checkedId) {
		case R.id.info_teacherinfo_radio:
			listView.setVisibility(View.VISIBLE);
			classListView.setVisibility(View.GONE);
			break;
		case R.id.info_teacherclass_radio:
			listView.setVisibility(View.GONE);
			classListView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private void loadData() {
		// Shows the shared progress dialog, fetches the teacher's details with the logged-in
		// user's id, so the reply includes the follow relation, and fills the views on the UI
		// thread.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			};

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("id", userID);
				params1.put("followinfoofuserid", UserInfoUtils
						.getLoginInfo(getApplicationContext()).getUserid());
				Map<String, Object> remap = null;
				try {
					// A JsonTransformException is turned into a map, so a failed request reaches
					// onPostExecute and goes through the same errorCode check as a server reply.
					remap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.USERDETAIL, 1, params1, null);
				} catch (JsonTransformException e) {
					remap = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return remap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Both load tasks show and dismiss the same dialog, so it closes when the first of
				// them finishes.
				dg.dismiss();
				// Prefixing with "" makes an Integer 0 and a String "0" both match, while a
				// missing code becomes "null" and goes to the error toast.
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> map = (Map<String, Object>) result
							.get("results");
					ImageLoader.getInstance().displayImage(
							"" + map.get("avatarLocal"), headImageView);
					nickNametextTextView.setText("昵称："
							+ TextUtils.valueToString(""
									+ map.get("nicknameLocal")));
					nickName = "" + map.get("nicknameLocal");
					signTextView.setText("个性签名："
							+ TextUtils.valueToString("" + map.get("feeling")));
					// Counts, area, school, grade and subjects come from the nested
					// genreLocalModel map, not from the top level of results.
					Map<String, Object> mapLocal = (Map<String, Object>) map
							.get("genreLocalModel");
					studentNumTextView.setText(TextUtils.valueToString(""
							+ mapLocal.get("studentCount")));
					classNumtTextView.setText(TextUtils.valueToString(""
							+ mapLocal.get("classCount")));
					questionNumTextView.setText(TextUtils.valueToString(""
							+ mapLocal.get("answerCount")));
					pointNumTextView.setText(TextUtils.valueToString(""
							+ mapLocal.get("rateScore")));
					teacherNoTextView.setText("教师号："
							+ TextUtils.valueToString(""
									+ map.get("teacherNO")));
					// Numeric sex code: 1 shows male, 2 female, and any other number shows
					// unknown.
					if (Integer.parseInt("" + map.get("sex")) == 1) {
						teacherGenderTextView.setText("男");
					} else if (Integer.parseInt("" + map.get("sex")) == 2) {
						teacherGenderTextView.setText("女");
					} else {
						teacherGenderTextView.setText("未知");
					}
					teacherAgeTextView.setText(TextUtils.valueToString(""
							+ map.get("birthday")));
					teacherCityTextView
							.setText(TextUtils.valueToString(""
									+ mapLocal.get("currentAreaIDLocalName")));
					teacherSchoolTextView.setText(TextUtils.valueToString(""
							+ mapLocal.get("schoolIDLocalName")));
					try {
						// The numeric teacherClass code is mapped to a label by
						// ClassUtils.getSchoolType.
						teacherGradeTextView.setText(ClassUtils.getSchoolType(Integer.parseInt(""+mapLocal.get("teacherClass"))));
					} catch (Exception e) {
						// grade is left empty when teacherClass is missing or not a number
					}
					teacherSubjectTextView.setText(TextUtils.valueToString(""
							+ mapLocal.get("teacherSubjects")));
					Map<String, Object> followMap = (Map<String, Object>) map.get("followInfoOfUserIDLocal");
					// followType 1 means the viewer follows the teacher and 2 means both follow
					// each other; either gives an unfollow label, but only 2 shows the chat
					// button. Any other value leaves the follow label and hides chat.
					if (Integer.parseInt(""+followMap.get("followType"))==2||Integer.parseInt(""+followMap.get("followType"))==1) {
						
						if (Integer.parseInt(""+followMap.get("followType"))==2) {
							sendBtn.setVisibility(View.VISIBLE);
						} else {
							sendBtn.setVisibility(View.GONE);
						}
						rightTextView.setText("取消关注");
						attentionFlag = true;
					} else {
						sendBtn.setVisibility(View.GONE);
						rightTextView.setText("关注");
						attentionFlag = false;
					}
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	private void loadUserInternetClass() {
		// Requests page 1 with size 999 so the whole class list arrives in one reply. The same
		// list object is given to both adapters, which keeps the two tabs in step.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			};

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("userid", userID);
				params1.put("page", "1");
				params1.put("size", "999");
				params1.put(
						"useridshowifjoined",
						UserInfoUtils.getLoginInfo(getApplicationContext())
								.getUserid());

				Map<String, Object> remap = null;
				try {
					remap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.INTERNETCLASSLIST, 1, params1, null);
				} catch (JsonTransformException e) {
					remap = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return remap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result
							.get("results");
					// The details tab lists the classes under its header and above its footer, so
					// the same rows show in both tabs.
					adapter.setData(list);
					classAdapter.setData(list);
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists share this handler, and the check reads the details adapter's list; this
		// works for either tab because both adapters get the same list.
		if (adapter.list != null && adapter.list.size() > 0) {
			// The item comes from parent's adapter rather than from adapter directly. With header
			// rows added, ListView wraps its adapter, so position counts the header, and the
			// wrapper maps it back to the right class.
			Map<String, Object> map = (Map<String, Object>) parent.getAdapter()
					.getItem(position);
			// header and footer rows carry no class data
			if (map == null) {
				return;
			}
			Intent intent = new Intent(this, ClassInfoActivity.class);
			intent.putExtra("id", "" + map.get("id"));
			startActivity(intent);
		}
	}
	
	private void userfollowDoit() {
		// Sends only the target id; the server toggles the relation and returns the new
		// followType, which alone drives the label and chat button here.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			};

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("targetid",userID);

				Map<String, Object> remap = null;
				try {
					remap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERFOLLOWDOIT,
							0, params1, null);
				} catch (JsonTransformException e) {
					remap = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return remap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> map = (Map<String, Object>) result.get("results");
					// Reply codes follow the toasts: 0 is unfollowed, 1 is now following, and 2 is
					// mutual following, the only case that shows the chat button. Other values
					// change nothing.
					switch (Integer.parseInt(""+map.get("followType"))) {
					case 0:
						showToast("取消关注成功");
						rightTextView.setText("关注");
						sendBtn.setVisibility(View.GONE);
						break;
					case 1:
						showToast("关注成功");
						rightTextView.setText("取消关注");
						sendBtn.setVisibility(View.GONE);
						break;
					case 2:
						showToast("互相关注成功");
						rightTextView.setText("取消关注");
						sendBtn.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}
}
