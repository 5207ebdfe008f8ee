package com.talrorel.student.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.chat.ClassInfoActivity;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.TextUtils;
import com.talrorel.student.vender.user.ClassDetailAdapter;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks, the radio group and list-item taps itself, routing each by the view or radio id
 * in a switch.
 */
public class StudentInfoActivity extends BaseTitleActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	
	private TextView infoStudentNickNameTextView;//昵称
	
	private TextView infoStudentSchoolTextView;//学校
	private TextView infoSignTextView;//签名
	private TextView infoStudentTimeDescTextView; //本周学习时间
	private TextView infoStudentfailedTimeTextView; //番茄钟计时
	private TextView infoStudentReviewTextView;//本周完成复习
	private TextView infoStudentWrongsDescTextView;//本周拍错题
	private TextView infoStudentNotesDescTextView;//本周记笔记
	private TextView infoStudentgenderTextView;//性别
	private TextView infoStudentAgeTextView;//年龄
	private TextView infoStudentSubjectTextView;//年级
	private TextView infoStudentLikesTextView;
	private TextView infoStudentCityTextView;//所在地
	
	private TextView infoStudentNoTextView;//学号
	
	private TextView infoFansTextView;//粉丝数
	private TextView infoAttentionNumtTextView;//关注数
	private TextView infoStudyTimeTextView;//累计学习时长
	private TextView infoRateTextView; // 全球排名
	
	private CircularImage headCircularImage;
	
	private ScrollView infoLayout;
	private PullToRefreshListView infoStudentClassListView;
	
	private RadioGroup infoGroup;
	
	private ProgressDialog dg;
	
	/**
	 * Id of the profile being viewed, read from the launching intent in initializeView and sent
	 * with every request.
	 */
	private String userId = "";
	
	private ClassDetailAdapter adapter ;
	
	
	private TextView rightTextView;
	
	

	/**
	 * Filled only by loadData's reply and passed as the chat title, so a chat opened before the
	 * profile loads gets an empty title.
	 */
	private String nickName="";

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_student_info);
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		// getStringExtra returns null when the caller put no "id" extra, and that null is then
		// sent as the id in every request.
		userId = getIntent().getStringExtra("id");
		dg = new ProgressDialog(this);
		findViewById(R.id.activity_back).setOnClickListener(this);
		
		headCircularImage = (CircularImage) findViewById(R.id.info_head_imageview);
		
		infoStudentNickNameTextView = (TextView) findViewById(R.id.info_username_text);
		
		infoStudentNoTextView= (TextView) findViewById(R.id.info_studentno_text);

		infoSignTextView= (TextView) findViewById(R.id.info_sign_text);
		
		infoFansTextView= (TextView) findViewById(R.id.info_fans_num);
		
		infoAttentionNumtTextView= (TextView) findViewById(R.id.info_attention_num);
		infoStudyTimeTextView= (TextView) findViewById(R.id.info_studytime_text);
		
		infoRateTextView= (TextView) findViewById(R.id.info_rate_text);
		
		infoStudentgenderTextView= (TextView) findViewById(R.id.info_student_gender);
		infoStudentAgeTextView= (TextView) findViewById(R.id.info_student_age_text);
		infoStudentCityTextView= (TextView) findViewById(R.id.info_student_city);
		infoStudentSchoolTextView= (TextView) findViewById(R.id.info_student_school);
		infoStudentSubjectTextView= (TextView) findViewById(R.id.info_student_subject);
		infoStudentLikesTextView= (TextView) findViewById(R.id.info_student_likes);
		
		infoStudentTimeDescTextView= (TextView) findViewById(R.id.info_student_time_desc);
		infoStudentfailedTimeTextView= (TextView) findViewById(R.id.info_student_failedtime_desc);
		infoStudentReviewTextView= (TextView) findViewById(R.id.info_student_review_desc);
		infoStudentWrongsDescTextView= (TextView) findViewById(R.id.info_student_wrongs_desc);
		infoStudentNotesDescTextView= (TextView) findViewById(R.id.info_student_notes_desc);
		
		infoStudentClassListView = (PullToRefreshListView) findViewById(R.id.classlistview);
		adapter = new ClassDetailAdapter(this);
		infoStudentClassListView.setAdapter(adapter);
		// Pull-to-refresh is turned off, so the class list changes only when onResume reloads it.
		infoStudentClassListView.setMode(PullToRefreshBase.Mode.DISABLED);
		infoStudentClassListView.setOnItemClickListener(this);
		
		
		
		 infoLayout = (ScrollView) findViewById(R.id.info_student_layout);
		 
		 infoGroup = (RadioGroup) findViewById(R.id.info_group);
		
		 infoGroup.setOnCheckedChangeListener(this);
		 
		 // The listener is set before the check call, so onCheckedChanged runs here and the
		 // profile pane starts visible with the class list hidden.
		 infoGroup.check(R.id.info_studentinfo_radio);
		 
		 ((TextView) findViewById(R.id.activity_title)).setText("学生主页");
		 
		 rightTextView = (TextView)  findViewById(R.id.activity_right_text);
		 rightTextView.setOnClickListener(this);
		 // The follow/unfollow text starts hidden and loadData hides it again, so userfollowDoit
		 // is reached only if something else makes it visible.
		 rightTextView.setVisibility(View.GONE);
		 
		 findViewById(R.id.info_send_btn).setOnClickListener(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);  
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// All three loads run again on every resume, so coming back from the chat or a class
		// screen refreshes the page; their replies can arrive in any order.
		loadData();
		loadUserInternetClass();
		loadUserStudyInfo();
		TCAgent.onResume(this);  
	}

	/**
	 * Holds only the most recently started request, because each load method replaces it with a
	 * new task.
	 */
	AsyncTask<String, String, Map<String, Object>> task;
	
	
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
			 
            Uri uri =
                  Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", userId + "") //传入私聊对方的id或者群聊的id。
                        .build();
             
           Intent intent = new Intent(Intent.ACTION_VIEW);
           intent.setData(uri);
           intent.putExtra("id", "" + userId);
           intent.putExtra("title", nickName);
           // The conversation screen (chat.ConversationActivity) reads the "title" extra and the
           // conversation from the Uri; "id" and "type" (1: private) are read by nothing.
           intent.putExtra("type", 1);
           startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// The two panes are shown one at a time: each radio makes its own pane VISIBLE and sets
		// the other to GONE.
		switch (checkedId) {
		case R.id.info_studentinfo_radio:
			infoLayout.setVisibility(View.VISIBLE);
			infoStudentClassListView.setVisibility(View.GONE);
			break;
		case R.id.info_studentclass_radio:
			infoLayout.setVisibility(View.GONE);
			infoStudentClassListView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}
	
	
	
	
	private void loadData() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// One shared dialog is shown by loadData, loadUserInternetClass and
				// userfollowDoit, and each of them dismisses it in onPostExecute.
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... uri) {
				Map<String, Object> map = new HashMap<String, Object>();
				// "id" is the viewed user, while both other keys carry the logged-in user's id, so
				// the reply can describe how this viewer relates to that profile.
				map.put("id", userId);
				map.put("followinfoofuserid", UserInfoUtils
						.getLoginInfo(getApplicationContext()).getUserid());
				map.put("useridshowifjoined", UserInfoUtils
						.getLoginInfo(getApplicationContext()).getUserid());
 
				Map<String, Object> mapStr;
				try {
					mapStr = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERDETAIL, 1, map, null);
				} catch (JsonTransformException e) {
					// A failed request becomes a result map too, so onPostExecute handles both
					// cases through errorCode, showing errorStr when the code is not "0".
					mapStr = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return mapStr;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();

				// The code is compared as text, so a numeric 0 and the string "0" both match,
				// because ""+0 gives "0".
				if ("0".equals(""+result.get("errorCode"))) {

					Map<String,Object> resultMap = (Map<String, Object>) result.get("results");
					
					//头像
					ImageLoader.getInstance().displayImage(""+(resultMap.get("avatar")), headCircularImage);
					
					//昵称
					infoStudentNickNameTextView.setText("昵称："+TextUtils.valueToString(""+resultMap.get("nicknameLocal")));
					// Unlike the label above, this keeps the raw value, so a missing nickname
					// becomes the text "null".
					nickName = ""+resultMap.get("nicknameLocal");

					infoSignTextView.setText("个性签名:"+TextUtils.valueToString(""+resultMap.get("feeling")));
					
					//把第二级的解析出来
					Map<String,Object> secondLevelMap = (Map<String, Object>) resultMap.get("genreLocalModel");
					
					infoStudentNoTextView.setText("学号:"+TextUtils.valueToString(""+secondLevelMap.get("studentNO")));
							
					infoFansTextView.setText(TextUtils.valueToString(""+secondLevelMap.get("fansCount")));
					
					infoAttentionNumtTextView.setText(TextUtils.valueToString(""+secondLevelMap.get("followCount")));
					
					infoStudyTimeTextView.setText(TextUtils.valueToString(secondLevelMap.get("studyTotalLocal"))+"");
					// The rank is shown with a percent sign after it, for example a rateRank of 15
					// ends in "15%".
					infoRateTextView.setText(TextUtils.valueToString(secondLevelMap.get("rateRank")) +"%");
					
					// sex 1 shows 男, 2 shows 女, and any other number shows 未知; a missing or
					// non-numeric value makes parseInt throw instead.
					if(Integer.parseInt(""+resultMap.get("sex")) ==1){
						infoStudentgenderTextView.setText("男");
					}else if(Integer.parseInt(""+resultMap.get("sex")) ==2){
						infoStudentgenderTextView.setText("女");
					}else{
						infoStudentgenderTextView.setText("未知");
					}
					
					infoStudentAgeTextView.setText(TextUtils.valueToString(""+resultMap.get("birthday")));
					infoStudentCityTextView.setText(TextUtils.valueToString(""+secondLevelMap.get("currentAreaIDLocalName")));
					infoStudentSchoolTextView.setText(TextUtils.valueToString(""+secondLevelMap.get("schoolIDLocalName")));
					// ""+null gives "null", so a missing or null studentClass takes this branch; a
					// value such as 3 goes to ClassUtils.getGrade(3) instead.
					if ("null".equals(""+secondLevelMap.get("studentClass"))) {
						infoStudentSubjectTextView.setText(TextUtils.valueToString(""+secondLevelMap.get("studentClass")));
					} else {
						infoStudentSubjectTextView.setText(ClassUtils.getGrade(Integer.parseInt(""+secondLevelMap.get("studentClass"))));
					}
					
					infoStudentLikesTextView.setText(TextUtils.valueToString(""+(resultMap.get("feeling"))));
					

					// Follow state of the logged-in user toward this profile, read from a third
					// nested map.
					Map<String,Object> thirdLevel = (Map<String, Object>) resultMap.get("followInfoOfUserIDLocal");
					
					// followType 1 and 2 both label the button 取消关注, and only 2 also shows the
					// send button; any other value labels it 关注 and hides the send button.
					if(Integer.parseInt(""+thirdLevel.get("followType"))==2||	Integer.parseInt(""+thirdLevel.get("followType"))==1){
						if(Integer.parseInt(""+thirdLevel.get("followType"))==2){
							findViewById(R.id.info_send_btn).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.info_send_btn).setVisibility(View.GONE);
						}
						
						rightTextView.setText("取消关注");
					}else{
						findViewById(R.id.info_send_btn).setVisibility(View.GONE);
						rightTextView.setText("关注");
					}
					
					findViewById(R.id.info_send_btn).setVisibility(View.GONE);
					rightTextView.setVisibility(View.GONE);
					
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};

		task.execute("");
	}
	
	
	private void loadUserInternetClass() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... uri) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Asks for page 1 with size 999, so the whole list comes back in one request and
				// no further pages are loaded.
				map.put("memberuserid", userId);
				map.put("page", "1");
				map.put("size", "999");
				map.put("useridshowifjoined", UserInfoUtils
						.getLoginInfo(getApplicationContext()).getUserid());
				Map<String, Object> mapStr;
				try {
					mapStr = JsonUtils.getMapForUrlWithDefaultHeader(Constant.INTERNETCLASSLIST, 1, map, null);
				} catch (JsonTransformException e) {
					mapStr = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return mapStr;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();

				if ("0".equals(""+result.get("errorCode"))) {

					// The results list is passed straight to the adapter, replacing whatever the
					// previous resume loaded.
					List<Map<String,Object>> resultList = (List<Map<String, Object>>) result.get("results");
					 
					adapter.setData(resultList);
					
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};

		task.execute("");
	}

	
	
	private void userfollowDoit() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... uri) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Only the target id is sent, so the server decides whether this call follows or
				// unfollows, and the reply's followType gives the new state.
				map.put("targetid", userId);
				Map<String, Object> mapStr;
				try {
					mapStr = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERFOLLOWDOIT, 0, map, null);
				} catch (JsonTransformException e) {
					mapStr = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return mapStr;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();

				if ("0".equals(""+result.get("errorCode"))) {

					Map<String,Object> resultMap = (Map<String, Object>) result.get("results");
					
					// Reply 1 means followed, 2 means followed both ways and enables chat, and 0
					// means unfollowed; any other value changes no views and shows no toast.
					switch (Integer.parseInt(""+resultMap.get("followType"))) {
					case 1:
						showToast("关注成功");
						rightTextView.setText("取消关注");
						findViewById(R.id.info_send_btn).setVisibility(View.GONE);
						break;
					case 2:
						showToast("互相关注成功");
						rightTextView.setText("取消关注");
						findViewById(R.id.info_send_btn).setVisibility(View.VISIBLE);
						break;
					case 0:
						showToast("取消关注成功");
						rightTextView.setText("关注");
						findViewById(R.id.info_send_btn).setVisibility(View.GONE);
						break;
					}
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};

		task.execute("");
		
	}
	
	
	
	private void loadUserStudyInfo() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				// This load neither shows nor dismisses the shared dialog, so it runs without
				// blocking the screen.
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... uri) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userId);

				Map<String, Object> mapStr;
				try {
					mapStr = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDENTLOADSTUDENTHEROINFO, 0, map, null);
				} catch (JsonTransformException e) {
					mapStr = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return mapStr;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(""+result.get("errorCode"))) {

					Map<String,Object> resultMap = (Map<String, Object>) result.get("results");
					
					// Values are shown as plain strings with no label, so a missing key shows
					// "null".
					infoStudentTimeDescTextView.setText( ""+resultMap.get("timerNearestWeekLocal"));
					infoStudentfailedTimeTextView.setText( ""+resultMap.get("timerSuccessLocal"));
					infoStudentReviewTextView.setText( ""+resultMap.get("planWeekSuccessLocal") );
					infoStudentWrongsDescTextView.setText( ""+resultMap.get("MistakePageNewThisWeekLocal"));
					infoStudentNotesDescTextView.setText( ""+resultMap.get("studyPageNewThisWeekLocal"));
					
					
				} else {
					showToast(""+result.get("errorStr"));
				}
			}
		};

		task.execute("");
		
	}

	 

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Ignores taps while the adapter has no items, for example before loadUserInternetClass
		// returns.
		if(adapter.items == null || adapter.items.size() <= 0)
			return;
		
		// The item is taken from the list view's own adapter at the tapped position, and each item
		// is a map from the class-list reply.
		Map<String,Object> map = (Map<String, Object>) ((Adapter) parent.getAdapter()).getItem(position);
		Intent intent = new Intent(StudentInfoActivity.this,ClassInfoActivity.class);
		
		// The class id is passed as a string, so a numeric id such as 7 arrives as "7", and a
		// missing one as "null".
		intent.putExtra("id", ""+map.get("id"));
		 
		startActivity(intent);
	}

}
