/*
 * Shows the details of one discovered course, with its teacher, pricing and refund options,
 * followed by the list of its classes. onCreate binds the views and reads the intent extras, and
 * each onResume then fetches the course, by class id when classId is positive and otherwise by
 * uuid, userId and courseId. A successful course response fills the views, sets netCourse and then
 * calls loadClassDetails. The class list response is handed to ClassListAdapter together with
 * uuid, courseId, netCourse, the displayed course name and the picture URL, so the class request
 * has to follow the course step that sets those fields.
 */
package com.talrorel.student.home.found;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.listLinearLayout.ListLinearLayout;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.ClassDetailData;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.network.OnlineApi;
import com.talrorel.student.xxjx.common.network.SchoolbagClassApi;
import com.talrorel.student.xxjx.common.network.SchoolbagCourseApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered only as the click listener of the toolbar's left button, so onClick handles just that
 * id.
 */
public class CourseFoundDetailActivity extends AppCompatActivity implements
		View.OnClickListener {

	private TextView toolbarTitleView;
	private RelativeLayout leftButton;

	private TextView teacherNameView;
	private TextView teacherNumberView;
	private TextView signatureView;
	private TextView channelView;
	private TextView courseNameView;
	private TextView addrGradeSubView;
	private TextView courseStyleView;
	private TextView crowdView;
	private TextView courseTotalView;
	private TextView firstFreeView;
	private TextView refundView;
	private TextView introView;
	private ImageView avatarView;

	private ListLinearLayout classDetailListView;
	private ClassListAdapter classDetailAdapter;

	/**
	 * Built once in initViews and reused for the avatar by both course-loading routes.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Replaced by each successful course response; nothing reads it before the first one arrives.
	 */
	private CourseInfoData courseInfo;

	/**
	 * Each of the three ids defaults to -1 when the matching intent extra is absent.
	 */
	private int userId;
	private int courseId;
	/**
	 * A positive value selects loadCourseInfoByClass in onResume; 0 or -1 falls back to
	 * loadCourseInfoByCourse.
	 */
	private int classId;

	/**
	 * The same list instance is cleared and refilled on every class response and then passed to
	 * the adapter, so the adapter and this field share one list.
	 */
	private List<ClassDetailData> classDetailList;

	/**
	 * Starts from the intent extra; the class-id route overwrites it with the uuid in the course
	 * response before the class list is requested.
	 */
	private String uuid = null;
	/**
	 * True only when the course is neither online nor offline; it is computed before
	 * loadClassDetails runs, which passes it to the adapter.
	 */
	private boolean netCourse = false;
	/**
	 * Read from the "course_pictr" extra and used both as the avatar image and as an adapter
	 * argument, never taken from the response.
	 */
	private String coursePicUrl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_found_detail);

		// Created before any network call, so the class response always has a non-null list to
		// clear.
		classDetailList = new ArrayList<ClassDetailData>();

		initViews();
		// Called after initViews, and onResume follows onCreate, so the ids are set before the
		// first request is sent.
		readIntentExtras();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// An empty URI and a failed load show the same image, corners are rounded by a converted
		// dimension, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(CommonUtils.convertDimen(this, getResources().getDimension(R.dimen.round_corner))))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		toolbarTitleView = (TextView) findViewById(R.id.toolbarTitle);
		toolbarTitleView.setText(R.string.course_found_detail_title);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);

		teacherNameView = (TextView) findViewById(R.id.headTeacher);
		teacherNumberView = (TextView) findViewById(R.id.teacherNumber);
		signatureView = (TextView) findViewById(R.id.signature);
		channelView = (TextView) findViewById(R.id.channel);
		courseNameView = (TextView) findViewById(R.id.tv_course_name);
		addrGradeSubView = (TextView) findViewById(R.id.tv_addr_grade_sub);
		courseStyleView = (TextView) findViewById(R.id.courseStyle);
		crowdView = (TextView) findViewById(R.id.textCrowd);
		firstFreeView = (TextView) findViewById(R.id.textFirstFree);
		refundView = (TextView) findViewById(R.id.textRefund);
		courseTotalView = (TextView) findViewById(R.id.courseTotal);
		classDetailListView = (ListLinearLayout) findViewById(R.id.courseClassDetailList);
		classDetailAdapter = new ClassListAdapter(this);
		// The adapter is only installed here; rows appear later, when rebuildChildren runs after
		// class data arrives.
		classDetailListView.setProvider(classDetailAdapter);

		introView = (TextView) findViewById(R.id.textCourseIntro);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
	}

	/**
	 * 读取上一个页面传的数据
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		uuid = intent.getStringExtra("uuid");
		userId = intent.getIntExtra("userId", -1);
		courseId = intent.getIntExtra("courseId", -1);
		classId = intent.getIntExtra("classId", -1);
		coursePicUrl = intent.getStringExtra("course_pictr");
	}

	/**
	 * Reloading on every resume means that returning to this screen refetches the course and its
	 * class list.
	 */
	protected void onResume() {
		super.onResume();

		// For example, classId 12 goes through the class route, while a missing extra (-1) uses
		// uuid, userId and courseId.
		if (classId > 0) {
			loadCourseInfoByClass(classId);
		} else {
			loadCourseInfoByCourse();
		}
	}
	/**
	 * 发现课程详情，用于加载课程中班的详情
	 * @param classid
	 */
	private void loadCourseInfoByClass(int classid) {
		if (StudentDataManager.getInstance() == null) {
		}
		OnlineApi courseApi = new OnlineApi();
		courseApi.getCourseDetailByClass(classid, new JsonCallback() {
			@Override
			public void onResponse(Object t, int errorCode) {
				// The response object is cast to JSONObject; a null one is ignored by the handler.
				handleCourseInfoResponse((JSONObject) t, errorCode);
			}

			public void handleCourseInfoResponse(JSONObject jo, int errorCode) {
				if (null != jo) {

					Gson gson = new Gson();
					// Only resultCode "0" with a non-null result object updates the screen; any
					// other outcome leaves the views as they were and shows no message.
					String resultCode = jo.optString("resultCode");
					// 合法验证
					if ("0".equals(resultCode)) {
						// 取出result
						JSONObject result = jo.optJSONObject("result");
						// result无数据请求失败
						if (null != result) {
							courseInfo = gson.fromJson(result.toString(),
									new TypeToken<CourseInfoData>() {
									}.getType());

							// The avatar shows the picture URL passed in the intent, not an image
							// from the response.
							ImageLoader.getInstance().displayImage(
									coursePicUrl, avatarView, displayOptions);
							teacherNameView.setText(courseInfo.getUsername());
							teacherNumberView.setText(courseInfo.getTeacherNO());

							signatureView.setText(courseInfo.getFeeling());

							// 没有学习中心不显示图标
							if (StringUtils.isBlank(courseInfo.getInsttnmNm())) {
								channelView.setVisibility(View.INVISIBLE);
								channelView.setText("");
							} else {
								channelView.setVisibility(View.VISIBLE);
								channelView.setText(courseInfo.getInsttnmNm());
							}

							courseNameView.setText(courseInfo.getCourseNm());

							String addr = "";
							// The area is a numeric string parsed with Integer.valueOf and mapped
							// to a name followed by a space, giving text such as "<area> <grade>
							// <subject>"; a blank area leaves only grade and subject.
							if (!StringUtils.isBlank(courseInfo.getArea()))
								addr = StudentDataManager.getInstance().getAreaName(
										Integer.valueOf(courseInfo.getArea())) + " ";
							String gradeSub = addr
									+ CommonUtils.getGradeText(courseInfo
											.getGrade()) + " "
											+ courseInfo.getSbjct();
							addrGradeSubView.setText(gradeSub);

							crowdView.setText(courseInfo.getSuitblStdnt());
							// When the intro is blank, the view keeps whatever text it already
							// had.
							if (!StringUtils.isBlank(courseInfo.getIntro()))
								introView.setText(courseInfo.getIntro());
							// 是否支持试听
							if (courseInfo.getRefundType() == 1) {
								firstFreeView.setVisibility(View.GONE);
								refundView.setVisibility(View.VISIBLE);
							} else if (courseInfo.getRefundType() == 2) {
								firstFreeView.setVisibility(View.VISIBLE);
								refundView.setVisibility(View.GONE);
							} else if (courseInfo.getRefundType() == 3) {
								firstFreeView.setVisibility(View.VISIBLE);
								refundView.setVisibility(View.VISIBLE);
							} else {
								firstFreeView.setVisibility(View.GONE);
								refundView.setVisibility(View.GONE);
							}

							int mix_class_amt = courseInfo.getMix_class_amt();
							int online_class_amt = courseInfo.getOnline_class_amt();
							int offline_class_amt = courseInfo.getOffline_class_amt();
							int net_class_amt = courseInfo.getNet_class_amt();

							// Only the mixed, online and offline amounts enter the range; the net
							// amount is left out.
							List<Integer> list = new ArrayList<Integer>();
							list.add(mix_class_amt);
							list.add(online_class_amt);
							list.add(offline_class_amt);
							// 获取最小值（忽略0）和最大值
							int min = list.get(0);
							int max = -1;
							for (int j : list) {
								if (max == -1) {
									max = j;
								}
								if (j > max) {
									max = j;
								}
								if(j > 0 && min == 0){
									min = j;
								}
								if (j < min) {
									if(j != 0)
										min = j;
								}
							}
							// Reset before branching so a value from an earlier resume does not
							// carry over.
							netCourse = false;
							// Style codes passed to CommonUtils.getCourseStyleText: 4 when both
							// online and offline, with a min~max price; 2 online only; 3 offline
							// only; 1 otherwise, priced from the net amount.
							if (courseInfo.isOffline_class()
									&& courseInfo.isOnline_class()) {
								// 混合的时候
								courseStyleView
										.setText(CommonUtils.getCourseStyleText(4));

								courseTotalView
										.setText(CommonUtils
												.formatAmount(Double
														.valueOf(min))
														+ "~"
														+ CommonUtils
														.formatAmount(Double
																.valueOf(max))
																+ StudentApplication
																.getInstance()
																.getString(
																		R.string.course_found_class_money));
							} else if (courseInfo.isOnline_class()) {
								// 直播的时候
								courseStyleView.setText(CommonUtils
										.getCourseStyleText(2));
								courseTotalView
										.setText(CommonUtils
												.formatAmount(Double
														.valueOf(online_class_amt))
														+ StudentApplication
														.getInstance()
														.getString(
																R.string.course_found_class_money));
							} else if (courseInfo.isOffline_class()) {
								// 面授的时候
								courseStyleView.setText(CommonUtils
										.getCourseStyleText(3));
								courseTotalView
										.setText(CommonUtils
												.formatAmount(Double
														.valueOf(offline_class_amt))
														+ StudentApplication
														.getInstance()
														.getString(
																R.string.course_found_class_money));
							} else {
								netCourse = true;
								// 此时为网络课程
								courseStyleView.setText(CommonUtils
										.getCourseStyleText(1));
								courseTotalView.setText(CommonUtils
										.formatAmount(Double.valueOf(net_class_amt))
										+ StudentApplication.getInstance()
										.getString(
												R.string.course_found_class_money));
							}

							// Copying the course's uuid and courseId here makes loadClassDetails
							// query the course this class belongs to.
							uuid = courseInfo.getUuid();
							courseId = courseInfo.getCourseId();

							// Called last so that netCourse and the course name text are already
							// set when the class response reads them.
							loadClassDetails();
						}
					}
				}
			}
		});
	}

	private void loadCourseInfoByCourse() {
		if (StudentDataManager.getInstance() != null && uuid != null
				&& userId == -1 && courseId != -1) {
		}
		// Same rendering as the class route, except that uuid and courseId stay as the intent
		// supplied them.
		SchoolbagCourseApi courseApi = new SchoolbagCourseApi();

		courseApi.getCourseDetail(uuid, userId, courseId, new JsonCallback() {
			@Override
			public void onResponse(Object t, int errorCode) {
				handleCourseInfoResponse((JSONObject) t, errorCode);
			}

			public void handleCourseInfoResponse(JSONObject jo, int errorCode) {
				if (null != jo) {

					Gson gson = new Gson();
					String resultCode = jo.optString("resultCode");
					// 合法验证
					if ("0".equals(resultCode)) {
						// 取出result
						JSONObject result = jo.optJSONObject("result");
						// result无数据请求失败
						if (null != result) {
							courseInfo = gson.fromJson(result.toString(),
									new TypeToken<CourseInfoData>() {
									}.getType());

							ImageLoader.getInstance().displayImage(
									coursePicUrl, avatarView, displayOptions);
							teacherNameView.setText(courseInfo.getUsername());
							teacherNumberView.setText(courseInfo.getTeacherNO());

							signatureView.setText(courseInfo.getFeeling());

							// 没有学习中心不显示图标
							if (StringUtils.isBlank(courseInfo.getInsttnmNm())) {
								channelView.setVisibility(View.INVISIBLE);
								channelView.setText("");
							} else {
								channelView.setVisibility(View.VISIBLE);
								channelView.setText(courseInfo.getInsttnmNm());
							}

							courseNameView.setText(courseInfo.getCourseNm());

							String addr = "";
							if (!StringUtils.isBlank(courseInfo.getArea()))
								addr = StudentDataManager.getInstance().getAreaName(
										Integer.valueOf(courseInfo.getArea())) + " ";

							String gradeSub = addr
									+ CommonUtils.getGradeText(courseInfo
											.getGrade()) + " "
											+ courseInfo.getSbjct();
							addrGradeSubView.setText(gradeSub);

							crowdView.setText(courseInfo.getSuitblStdnt());
							if (!StringUtils.isBlank(courseInfo.getIntro()))
								introView.setText(courseInfo.getIntro());
							// 是否支持试听
							if (courseInfo.getRefundType() == 1) {
								firstFreeView.setVisibility(View.GONE);
								refundView.setVisibility(View.VISIBLE);
							} else if (courseInfo.getRefundType() == 2) {
								firstFreeView.setVisibility(View.VISIBLE);
								refundView.setVisibility(View.GONE);
							} else if (courseInfo.getRefundType() == 3) {
								firstFreeView.setVisibility(View.VISIBLE);
								refundView.setVisibility(View.VISIBLE);
							} else {
								firstFreeView.setVisibility(View.GONE);
								refundView.setVisibility(View.GONE);
							}

							int mix_class_amt = courseInfo.getMix_class_amt();
							int online_class_amt = courseInfo.getOnline_class_amt();
							int offline_class_amt = courseInfo.getOffline_class_amt();
							int net_class_amt = courseInfo.getNet_class_amt();

							List<Integer> list = new ArrayList<Integer>();
							list.add(mix_class_amt);
							list.add(online_class_amt);
							list.add(offline_class_amt);
							// 获取最小值（忽略0）和最大值
							int min = list.get(0);
							int max = -1;
							for (int j : list) {
								if (max == -1) {
									max = j;
								}
								if (j > max) {
									max = j;
								}
								if(j > 0 && min == 0){
									min = j;
								}
								if (j < min) {
									if(j != 0)
										min = j;
								}
							}
							// Reset here too, because both routes share the netCourse field.
							netCourse = false;
							if (courseInfo.isOffline_class()
									&& courseInfo.isOnline_class()) {
								// 混合的时候
								courseStyleView
										.setText(CommonUtils.getCourseStyleText(4));
								courseTotalView
										.setText(CommonUtils
												.formatAmount(Double
														.valueOf(min))
														+ "~"
														+ CommonUtils
														.formatAmount(Double
																.valueOf(max))
																+ StudentApplication
																.getInstance()
																.getString(
																		R.string.course_found_class_money));
							} else if (courseInfo.isOnline_class()) {
								// 直播的时候
								courseStyleView.setText(CommonUtils
										.getCourseStyleText(2));
								courseTotalView
										.setText(CommonUtils
												.formatAmount(Double
														.valueOf(online_class_amt))
														+ StudentApplication
														.getInstance()
														.getString(
																R.string.course_found_class_money));
							} else if (courseInfo.isOffline_class()) {
								// 面授的时候
								courseStyleView.setText(CommonUtils
										.getCourseStyleText(3));
								courseTotalView
										.setText(CommonUtils
												.formatAmount(Double
														.valueOf(offline_class_amt))
														+ StudentApplication
														.getInstance()
														.getString(
																R.string.course_found_class_money));
							} else {
								netCourse = true;
								// 此时为网络课程
								courseStyleView.setText(CommonUtils
										.getCourseStyleText(1));
								courseTotalView.setText(CommonUtils
										.formatAmount(Double.valueOf(net_class_amt))
										+ StudentApplication.getInstance()
										.getString(
												R.string.course_found_class_money));
							}
							// The class list request comes only after a successful course
							// response; a failed course load never triggers it.
							loadClassDetails();
						}
					}
				}
			}
		});
	}

	/**
	 * Requests the classes for the current uuid and courseId, and reads netCourse and the course
	 * name text when the response arrives, not when the request is sent.
	 */
	private void loadClassDetails() {
		SchoolbagClassApi classApi = new SchoolbagClassApi();

		classApi.getClassList(uuid, courseId, new JsonCallback() {
			@Override
			public void onResponse(Object t, int errorCode) {
				handleClassDetailsResponse((JSONObject) t, errorCode);
			}

			public void handleClassDetailsResponse(JSONObject jo, int errorCode) {
				if (null != jo) {

					Gson gson = new Gson();
					String resultCode = jo.optString("resultCode");
					if ("0".equals(resultCode)) {
						// 课程中各班的详细内容
						JSONArray result = jo.optJSONArray("result");

						// result无数据请求失败
						if (null != result) {
							// Gson maps the JSON array to ClassDetailData objects through the
							// generic TypeToken.
							List<ClassDetailData> list = gson.fromJson(
									result.toString(),
									new TypeToken<List<ClassDetailData>>() {
									}.getType());
							// An empty array still clears the old rows, because the emptied list
							// is passed to the adapter as well.
							classDetailList.clear();
							if (list.size() > 0) {
								classDetailList.addAll(list);
							}
							classDetailAdapter.setData(classDetailList, uuid,
									courseId, netCourse, courseNameView
											.getText().toString(), coursePicUrl);
							// The child rows are rebuilt from the adapter after each successful
							// response.
							classDetailListView.rebuildChildren();
						}
					} else {
						// 错误
						Toast.makeText(
								StudentApplication.getInstance().getBaseContext(),
										jo.optString("resultMsg"),
										Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the left toolbar button is handled; finish closes the screen.
		switch (v.getId()) {
		case R.id.btn_left: {
			finish();
		}
		break;
		}// end switch
	}
}
