/*
 * Shows a teacher's profile with two tabs over one class list, a follow toggle and a button that
 * opens a private chat. The first tab also carries a header of profile details and a footer with
 * the chat button. initViews reads the teacher id from the intent and wires both
 * PullToRefreshListViews to ClassDetailAdapters. onResume then starts AsyncTasks for the profile
 * and the class list; each task shows the shared progressDialog before its request and dismisses
 * it after. Every request failure becomes an error map, and the result is checked for an errorCode
 * of "0".
 */
package com.talrorel.student.vender.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.chat.ClassInfoActivity;
import com.talrorel.student.vender.common.GradeNames;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.StringUtil2;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherInfoActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private String teacherId;
	private String teacherTitle;
	private ImageView headImageView;
	private TextView teacherNoText;
	private TextView nicknameText;
	private TextView signText;
	private TextView studentNumText;
	private TextView classNumText;
	private TextView questionNumText;
	private TextView pointNumText;

	private TextView genderText;
	private TextView ageText;
	private TextView cityText;
	private TextView schoolText;
	private TextView subjectText;
	private TextView gradeText;
	private TextView likesText;

	private TextView followText;

	private RadioGroup tabGroup;

	private PullToRefreshListView infoListView;
	private ClassDetailAdapter infoAdapter;
	private Button sendButton;

	private PullToRefreshListView classListView;
	private ClassDetailAdapter classAdapter;

	/**
	 * 1 means the info tab is showing and 0 the class tab; onItemClick uses it to decide whether
	 * header rows must be skipped.
	 */
	private int selectedTab = 1;

	/**
	 * Set from the profile's followType in showTeacherInfo.
	 */
	private boolean following = false;

	private ProgressDialog progressDialog;

	/**
	 * Holds only the most recently started task; each load or toggle overwrites it.
	 */
	private AsyncTask<String, String, Map<String, Object>> loadTask;

	/**
	 * Filled from avatarLocal once the profile loads; until then the avatar click passes the
	 * constructor's initial value.
	 */
	private String avatarUrl;

	public TeacherInfoActivity() {
		teacherId = "";
		teacherTitle = "";
		selectedTab = 1;
		following = false;
		avatarUrl = "";
	}

	@Override
	public void initData() {
		// initViews relies on this layout, since every id it looks up belongs to it.
		setContentView(R.layout.activity_teacher_info);
	}

	@Override
	public void initViews() {
		super.initViews();
		// The id extra must be present: teacherId is compared with equals below and sent with
		// every request.
		teacherId = getIntent().getStringExtra("id");

		progressDialog = new ProgressDialog(this);

		findViewById(R.id.activity_back).setOnClickListener(this);

		headImageView = (ImageView) findViewById(R.id.info_head_imageview);
		headImageView.setOnClickListener(this);
		nicknameText = (TextView) findViewById(R.id.info_username_text);
		teacherNoText = (TextView) findViewById(R.id.info_teacherno_text);
		signText = (TextView) findViewById(R.id.info_sign_text);

		studentNumText = (TextView) findViewById(R.id.info_student_num);
		classNumText = (TextView) findViewById(R.id.info_class_num);
		questionNumText = (TextView) findViewById(R.id.info_question_num);
		pointNumText = (TextView) findViewById(R.id.info_point_num);

		infoListView = (PullToRefreshListView) findViewById(R.id.listview);
		infoAdapter = new ClassDetailAdapter(this);
		infoListView.setAdapter(infoAdapter);
		infoListView.setOnItemClickListener(this);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.teacher_info_layout, null);
		genderText = (TextView) headerView.findViewById(R.id.info_teacher_gender);
		ageText = (TextView) headerView.findViewById(R.id.info_teacher_age_text);
		cityText = (TextView) headerView.findViewById(R.id.info_teacher_city);
		schoolText = (TextView) headerView.findViewById(R.id.info_teacher_school);
		subjectText = (TextView) headerView.findViewById(R.id.info_teacher_subject);
		gradeText = (TextView) headerView.findViewById(R.id.info_teacher_grade);
		likesText = (TextView) headerView.findViewById(R.id.info_teacher_likes);

		View qaView = LayoutInflater.from(this).inflate(
				R.layout.teacher_info_btn_layout, null);
		sendButton = (Button) qaView.findViewById(R.id.info_send_btn);
		sendButton.setOnClickListener(this);

		// The header holds the teacher's details and the footer holds the chat button, so both
		// scroll with the info tab's rows. They also shift item positions, which onItemClick
		// allows for.
		infoListView.getRefreshableView().addHeaderView(headerView);
		infoListView.getRefreshableView().addFooterView(qaView);

		classListView = (PullToRefreshListView) findViewById(R.id.classlistview);
		classAdapter = new ClassDetailAdapter(this);
		// Pull-to-refresh is off on both lists, so data reloads only in onResume.
		classListView.setMode(PullToRefreshBase.Mode.DISABLED);
		infoListView.setMode(PullToRefreshBase.Mode.DISABLED);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(this);

		tabGroup = (RadioGroup) findViewById(R.id.info_group);
		tabGroup.setOnCheckedChangeListener(this);
		// Checking the info radio fires onCheckedChanged, which shows infoListView, hides
		// classListView and sets selectedTab to 1.
		tabGroup.check(R.id.info_teacherinfo_radio);

		((TextView)findViewById(R.id.activity_title)).setText("老师主页");
		followText = (TextView) findViewById(R.id.activity_right_text);
		//是自己
		if(teacherId.equals(String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()))){
			followText.setVisibility(View.GONE);
		} else {
			followText.setOnClickListener(this);
			followText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so coming back from a class or chat screen refreshes the
		// follow state and the class rows.
		loadTeacherInfo();
		loadTeacherClasses();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;

		case R.id.activity_right_text:
			toggleFollow();
			break;

		case R.id.info_send_btn:
			Uri uri = Uri
					.parse("rong://" + getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversation")
					.appendPath(
							Conversation.ConversationType.PRIVATE.getName().toLowerCase())
					.appendQueryParameter("targetId", teacherId + "")
					.appendQueryParameter("title", teacherTitle).build();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.putExtra("id", teacherId + "");
			intent.putExtra("title", teacherTitle);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.info_head_imageview:
			Intent intent2 = new Intent(this, ImagePagerActivity.class);
			// Opens the image pager on a one-element array holding the avatar URL, starting at
			// index 0.
			intent2.putExtra("image_urls", new String[] { avatarUrl });
			intent2.putExtra("image_index", 0);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.info_teacherinfo_radio:
			infoListView.setVisibility(View.VISIBLE);
			classListView.setVisibility(View.GONE);
			selectedTab = 1;
			break;

		case R.id.info_teacherclass_radio:
			infoListView.setVisibility(View.GONE);
			classListView.setVisibility(View.VISIBLE);
			selectedTab = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the profile on a background thread, sending the teacher id plus the student
	 * session's user id as followinfoofuserid. It then fills the header views and follow state on
	 * the UI thread.
	 */
	private void loadTeacherInfo() {
		loadTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestTeacherInfo(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				showTeacherInfo(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			protected Map<String, Object> requestTeacherInfo(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", teacherId);
				map.put("followinfoofuserid", String
						.valueOf(StudentDataManager.getInstance().getSession()
								.getUserId()));

				Map<String, Object> map2;
				try {
					// 获取数据
					map2 = JsonUtil.request(ApiConfig.userDetailUrl,
							1, map, null);
				} catch (RequestException e) {
					// A RequestException becomes a result map, so onPostExecute receives a map on
					// failure too and can toast its errorStr.
					map2 = MessageUtil.buildErrorMap(e.getMessage());
				}

				return map2;
			}

			protected void showTeacherInfo(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();

				// An errorCode of "0" means success. Anything else, including a missing key read
				// as "null", shows errorStr as a toast.
				String errorCode = "" + result.get("errorCode");
				if ("0".equals(errorCode)) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) result
							.get("results");

					ImageLoader.getInstance().displayImage(
							map.get("avatarLocal") + "", headImageView);
					avatarUrl = "" + map.get("avatarLocal");
					nicknameText.setText("昵称："
							+ StringUtil2.toSafeString("" + map.get("nicknameLocal")));
					teacherTitle = "" + map.get("nicknameLocal");
					signText.setText("个性签名："
							+ StringUtil2.toSafeString("" + map.get("feeling")));

					@SuppressWarnings("unchecked")
					Map<String, Object> map2 = (Map<String, Object>) map
							.get("genreLocalModel");
					studentNumText
							.setText(StringUtil2.toSafeString("" + map2.get("studentCount"))
									);
					classNumText.setText(StringUtil2.toSafeString("" + map2.get("classCount")));
					questionNumText.setText(StringUtil2.toSafeString("" + map2.get("answerCount")));
					pointNumText.setText(StringUtil2.toSafeString("" + map2.get("rateScore")));

					teacherNoText.setText("教师号："
							+ StringUtil2.toSafeString("" + map.get("teacherNO")));
					// A sex of 1 shows 男, 2 shows 女, and any other number shows 未知.
					if (Integer.parseInt(map.get("sex") + "") == 1) {
						genderText.setText("男");
					} else if (Integer.parseInt(map.get("sex") + "") == 2) {
						genderText.setText("女");
					} else {
						genderText.setText("未知");
					}

					ageText.setText(StringUtil2.toSafeString("" + map.get("birthday")));

					cityText.setText(StringUtil2.toSafeString("" + map2.get("currentAreaIDLocalName")));
					schoolText.setText(StringUtil2.toSafeString("" + map2.get("schoolIDLocalName")));
					// A teacherClass that cannot be parsed leaves gradeText unchanged instead of
					// stopping the rest of the update.
					try {
						gradeText.setText(GradeNames
								.schoolStageName(Integer.parseInt(map2
										.get("teacherClass") + "")));
					} catch (Exception e) {
					}

					subjectText.setText(StringUtil2.toSafeString("" + map2.get("teacherSubjects")));

					// 关注信息
					@SuppressWarnings("unchecked")
					Map<String, Object> map3 = (Map<String, Object>) map
							.get("followInfoOfUserIDLocal");
					// followType 1 or 2 means the user follows the teacher, and only 2, a mutual
					// follow, reveals the chat button. Any other value shows 关注 and hides the
					// button.
					if (Integer.parseInt(map3.get("followType") + "") == 2
							|| Integer.parseInt(map3.get("followType") + "") == 1) {
						if (Integer.parseInt(map3.get("followType") + "") == 2) {
							sendButton.setVisibility(View.VISIBLE);
						} else {
							sendButton.setVisibility(View.GONE);
						}
						followText.setText("取消关注");
						following = true;
					} else {
						sendButton.setVisibility(View.GONE);
						followText.setText("关注");
						following = false;
					}
				} else {
					showToast("" + result.get("errorStr"));
				}
			}

		};
		// The argument is ignored, since the request takes its values from fields.
		loadTask.execute("");
	}

	private void loadTeacherClasses() {
		loadTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestTeacherClasses(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				showTeacherClasses(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			protected Map<String, Object> requestTeacherClasses(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Asks for page 1 with size 999, so up to 999 classes arrive in one response;
				// useridshowifjoined carries the logged-in vendor user id.
				map.put("userid", teacherId);
				map.put("page", "1");
				map.put("size", "999");
				map.put("useridshowifjoined", String
						.valueOf(UserInfoPreferences.getInstance()
								.readSession().getVendorUserId()));

				Map<String, Object> map2;
				try {
					// 获取数据
					map2 = JsonUtil.request(ApiConfig.userListUrl,
							1, map, null);
				} catch (RequestException e) {
					map2 = MessageUtil.buildErrorMap(e.getMessage());
				}

				return map2;
			}

			protected void showTeacherClasses(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();

				String errorCode = "" + result.get("errorCode");
				if ("0".equals(errorCode)) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> map = (List<Map<String, Object>>) result
							.get("results");
					// Both adapters receive the same list object, so the two tabs show identical
					// rows.
					infoAdapter.setData(map);
					classAdapter.setData(map);
				} else {
					showToast("" + result.get("errorStr"));
				}
			}

		};
		loadTask.execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both tabs share one list, so checking infoAdapter covers either tab; clicks made before
		// any classes have loaded are ignored.
		if(infoAdapter.items == null || infoAdapter.items.size() <=0){
			return;
		}
		if (selectedTab == 1) {
			// In the info tab, positions 0 and 1 are skipped because the list also counts header
			// rows. getItem on the parent's adapter maps positions past them, and a null item,
			// such as the footer's, ends the click.
			if (position > 1) {
				Map<String, String> data = (Map<String, String>) parent
						.getAdapter().getItem(position);
				if (data == null) {
					return;
				}
				Intent intent = new Intent(this, ClassInfoActivity.class);
				intent.putExtra("id", "" + data.get("id"));
				startActivity(intent);
			}
		} else {
			// In the class tab, the clicked row's id is passed straight to ClassInfoActivity.
			Map<String, String> data = (Map<String, String>) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent(this, ClassInfoActivity.class);
			intent.putExtra("id", "" + data.get("id"));
			startActivity(intent);
		}

	}

	/**
	 * Sends only the teacher id as targetid, so the reply decides the new state. The returned
	 * followType picks the toast, the label and the chat button: 0 means unfollowed, 1 following
	 * and 2 mutual.
	 */
	private void toggleFollow() {
		loadTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestFollow(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				showFollowResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			protected Map<String, Object> requestFollow(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("targetid", teacherId);

				Map<String, Object> map2;
				try {
					map2 = JsonUtil.request(ApiConfig.userFollowDoItUrl,
							0, map, null);
				} catch (RequestException e) {
					map2 = MessageUtil.buildErrorMap(e.getMessage());
				}

				return map2;
			}

			@SuppressWarnings("unchecked")
			protected void showFollowResult(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();

				String errorCode = "" + result.get("errorCode");
				if ("0".equals(errorCode)) {
					Map<String, Object> map = (Map<String, Object>) result
							.get("results");
					switch (Integer.parseInt("" + map.get("followType"))) {
					case 0:
						showToast("取消关注成功");
						followText.setText("关注");
						sendButton.setVisibility(View.GONE);
						break;
					case 1:
						showToast("关注成功");
						followText.setText("取消关注");
						sendButton.setVisibility(View.GONE);
						break;
					case 2:
						showToast("互相关注成功");
						followText.setText("取消关注");
						sendButton.setVisibility(View.VISIBLE);
						break;
					// A followType outside 0 to 2 leaves the screen as it was.
					default:
						break;
					}
				} else {
					showToast("" + result.get("errorStr"));
				}
			}

		};
		loadTask.execute("");
	}

}
