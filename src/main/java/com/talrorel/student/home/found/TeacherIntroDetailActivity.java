/*
 * Hosts the teacher detail screen: a header filled from the profile that TeacherIndexFragment
 * delivers, a follow toggle, an optional chat button, and two tabs switched by a RadioGroup.
 * onCreate reads the intent extras first, because setupFragments passes uuid and userId into both
 * tab fragments and initViews reads activityName. Follow state is fetched on each resume and
 * updated by toggleAttention. Both parse a "results" object with an integer resultCode. Tab
 * switching replaces the content container with the fragment instance stored for the selected
 * index.
 */
package com.talrorel.student.home.found;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.BaseFragmentActivity;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.home.circle.CircleFragment;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.talrorel.student.xxjx.common.bean.TeacherInfoVenderData;
import com.talrorel.student.xxjx.common.network.TeacherApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 教师介绍信息类
 * 
 */
public class TeacherIntroDetailActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TeacherCourseFragment.OnFragmentInteractionListener,
		TeacherIndexFragment.IndexFragmentListener {

	private RelativeLayout backButton;
	private RelativeLayout shareButton;
	private ImageView avatarView;
	private TextView attentionText;
	private TextView nameText;
	private TeacherInfoData teacherInfo;
	private TextView numberText;
	private TextView instNameText;
	private TextView studentNumText;
	private TextView courseNumText;
	private TextView briefText;
	private RadioGroup navigateGroup;

	private RatingBar ratingBar;
	private FragmentManager fragmentManager;
	private int currentTab;

	private Button sendMsgButton;
	private String activityName;
	private String teacherName;
	private TextView titleText;

	private DisplayImageOptions imageOptions;
	private List<CourseInfoData> courses = new ArrayList<CourseInfoData>();
	/**
	 * -1 stays when the intent has no userId extra; the same value then reaches the fragments, the
	 * follow requests and the chat target.
	 */
	private int userId = -1;
	private String uuid = null;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_intro_detail);

		courses = new ArrayList<CourseInfoData>();
		readIntentExtras();
		setupFragments();
		initViews();
	}

	private void initViews() {
		// Shared by every avatar load: loading and failure placeholders, memory and disk caching,
		// and circular cropping via CircleBitmapDisplayer.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading).showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();

		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.teacher_index);

		shareButton = (RelativeLayout) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);

		attentionText = (TextView) findViewById(R.id.textAttention);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameText = (TextView) findViewById(R.id.teacherName);
		numberText = (TextView) findViewById(R.id.teacherNumber);
		briefText = (TextView) findViewById(R.id.teacherBrief);
		instNameText = (TextView) findViewById(R.id.tv_inst_name);
		studentNumText = (TextView) findViewById(R.id.textStudentNumber);
		courseNumText = (TextView) findViewById(R.id.textCourseNumber);
		navigateGroup = (RadioGroup) findViewById(R.id.rg_teacher_navigate);
		navigateGroup.setOnCheckedChangeListener(this);

		ratingBar = (RatingBar) findViewById(R.id.rtb_level);

		sendMsgButton = (Button) findViewById(R.id.btn_send_msg);
		// With no activity_name extra, the button keeps its layout default. It is shown only when
		// opened from the contact list (CircleFragment), matched case-insensitively on the simple class name.
		if (!StringUtils.isBlank(activityName)) {
			if (activityName.equalsIgnoreCase(CircleFragment.class.getSimpleName())) {
				sendMsgButton.setOnClickListener(this);
				sendMsgButton.setVisibility(View.VISIBLE);
			} else {
				sendMsgButton.setOnClickListener(null);
				sendMsgButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds fresh instances of both tabs in a fixed order, so currentTab 0 is the index tab and 1
	 * the course tab, and shows tab 0 right away.
	 */
	public void setupFragments() {
		fragmentManager = getSupportFragmentManager();
		fragments.clear();
		TeacherIndexFragment indexFragment = TeacherIndexFragment.newInstance(uuid, userId);
		TeacherCourseFragment courseFragment = TeacherCourseFragment.newInstance(uuid, userId);
		fragments.add(indexFragment);
		fragments.add(courseFragment);

		currentTab = 0;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content, fragments.get(currentTab));
		transaction.commit();
	}

	private void showCurrentFragment() {
		// Replaces only when the chosen fragment is not already added, so re-selecting the current
		// tab does nothing. Because replace removes the other fragment, switching back re-adds the
		// stored instance and runs its start again.
		if (fragments.size() > 0 && !fragments.get(currentTab).isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragments.get(currentTab));
			transaction.commit();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Checked ids other than the two tab buttons leave the tab unchanged.
		switch (checkedId) {
		case R.id.rbtn_teacher_index:
			currentTab = 0;
			showCurrentFragment();
			break;
		case R.id.rbtn_teacher_course:
			currentTab = 1;
			showCurrentFragment();
			break;
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		uuid = intent.getStringExtra("uuid");
		userId = intent.getIntExtra("userId", -1);
		activityName = intent.getStringExtra("activity_name");
		teacherName = intent.getStringExtra("teacher_name");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page start and end are reported in onResume and onPause with the same string, so each
		// visit is timed as a pair.
		TCAgent.onPageStart(this, getResources().getString(R.string.student_teacher_detail));

		// Re-fetched on every resume, so a follow change made elsewhere shows when the user comes
		// back.
		loadFollowState();
	}

	@Override
	protected void onPause() {
		super.onPause();

		TCAgent.onPageEnd(this, getResources().getString(R.string.student_teacher_detail));
	}

	private void loadFollowState() {
		new TeacherApi().loadTeacherDetail(userId, new JsonCallback() {

			@Override
			public void onResponse(Object o, int i) {
				handleResponse((JSONObject) o, i);
			}

			public void handleResponse(JSONObject j, int i) {
				if (j != null) {
					Gson gson = new Gson();
					// optInt returns 0 when resultCode is missing or not numeric, so such a
					// response is handled as success.
					int resultCode = j.optInt("resultCode");
					if (resultCode == 0) {
						JSONObject r = j.optJSONObject("results");
						if (r != null) {
							TeacherInfoVenderData tid = gson.fromJson(r.toString(), new TypeToken<TeacherInfoVenderData>() {
							}.getType());
							// The follow button appears only once follow info is present.
							// followType 1 or 2 shows the followed text, while null or any other
							// value shows the follow prompt.
							if (tid != null && tid.getFollowInfoOfUserIDLocal() != null) {
								Integer followType = tid.getFollowInfoOfUserIDLocal().getFollowType();
								shareButton.setVisibility(View.VISIBLE);
								if (followType != null && (followType == 1 || followType == 2)) {
									attentionText.setText(getString(R.string.found_teacher_attention_done));
								} else {
									attentionText.setText(getString(R.string.found_teacher_attention));
								}
							}
						}
					}
				}
			}
		});
	}

	// 加关注/取消关注
	private void toggleAttention() {
		// The same request both follows and unfollows; the returned followType drives the label
		// and the toast.
		new TeacherApi().followTeacher(userId, new JsonCallback() {

			@Override
			public void onResponse(Object o, int i) {
				handleResponse((JSONObject) o, i);
			}

			public void handleResponse(JSONObject j, int i) {
				if (j != null) {
					int resultCode = j.optInt("resultCode");
					if (resultCode == 0) {
						JSONObject r = j.optJSONObject("results");
						if (r != null) {
							// optInt gives 0 when followType is missing, which is shown as
							// unfollowed. 0 resets the label, 1 and 2 set the followed label with
							// different toasts, and any other value changes nothing.
							int followType = r.optInt("followType");
							if (followType == 0) {
								attentionText.setText(getString(R.string.found_teacher_attention));
								Toast.makeText(TeacherIntroDetailActivity.this, getString(R.string.found_teacher_attention_cancel_done), Toast.LENGTH_LONG).show();
							} else if (followType == 1) {
								Toast.makeText(TeacherIntroDetailActivity.this, getString(R.string.found_teacher_attention_done_OK), Toast.LENGTH_LONG).show();
								attentionText.setText(getString(R.string.found_teacher_attention_done));
							} else if (followType == 2) {
								Toast.makeText(TeacherIntroDetailActivity.this, getString(R.string.found_teacher_attention_together_done), Toast.LENGTH_LONG).show();
								attentionText.setText(getString(R.string.found_teacher_attention_done));
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The view with id btn_share is the follow toggle, made visible by loadFollowState.
		case R.id.btn_share:
			toggleAttention();
			break;
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_send_msg:
			startConversation();
			break;
		}
	}

	// opens a private chat with the teacher
	private void startConversation() {
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", "" + userId)
				.appendQueryParameter("title", teacherName)
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// The same id and title are also sent as extras beside the URI, together with type 1.
		intent.putExtra("id", "" + userId);
		intent.putExtra("title", teacherName);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	/**
	 * Called by TeacherIndexFragment after each successful profile load, so the header is
	 * repainted every time that tab starts.
	 */
	@Override
	public void onFragmentInteraction(TeacherInfoData item) {
		if (item.getAvatar() != null && item.getAvatar().length() > 0) {
			ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, imageOptions);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, avatarView, imageOptions);
		}

		nameText.setText(item.getUsername());

		// A null or empty teacher number both become an empty string.
		String no = (item.getTeacherNO() != null && item.getTeacherNO().length() > 0) ? item.getTeacherNO() : "";
		numberText.setText(no);

		studentNumText.setText("" + item.getStudentNum());
		courseNumText.setText("" + item.getCourseNum());
		ratingBar.setRating(item.getStarNum());

		briefText.setText(StringUtils.isBlank(item.getFeeling()) ? "" : item.getFeeling());

		// A blank institution name makes the view INVISIBLE rather than GONE, so it keeps its
		// space in the header layout.
		if (StringUtils.isBlank(item.getInstName())) {
			instNameText.setVisibility(View.INVISIBLE);
		} else {
			instNameText.setVisibility(View.VISIBLE);
			instNameText.setText(item.getInstName());
		}
	}
}
