/*
 * Shows one class's details and walks the student through enrolling and paying for it. onCreate
 * reads the class and course identifiers from the Intent and then binds the views. Every onResume
 * fetches the class detail, stores it in classInfo, and fills the header, the price rows allowed
 * by the class type, and the lesson list. Clicking a price row changes which payment mode is
 * selected, and the total follows it. The apply button sends that mode's code and amount to
 * requestPayInfo; after the user confirms, enrollClass pays, and a second dialog opens
 * CourseMainActivity.
 */
package com.talrorel.student.home.found;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.EnrollPayData;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.common.widget.listLinearLayout.ListLinearLayout;
import com.talrorel.student.home.course.CourseMainActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.bean.ClassPayInfoData;
import com.talrorel.student.xxjx.common.network.SchoolbagClassApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班级详情页
 */
public class ClassDetailActivity extends AppCompatActivity implements
		View.OnClickListener {

	// 数据模型
	private ClassInfoData classInfo;
	/**
	 * Built once in initViews and used only for the course avatar.
	 */
	private DisplayImageOptions imageOptions;

	// 界面控件

	private TextView toolbarTitle;
	private RelativeLayout leftButton;

	private ImageView avatarView;
	private TextView classStyleView;
	private TextView gradeSubjectView;
	private TextView firstFreeView;
	private TextView refundView;
	private TextView classNameView;
	private TextView startTimeView;
	private TextView capacityView;
	private TextView onlinePriceView;
	private TextView offlinePriceView;
	private TextView mixPriceView;
	private TextView netPriceView;

	private LinearLayout onlineLayout;
	private LinearLayout offlineLayout;
	private LinearLayout mixLayout;
	private LinearLayout netLayout;

	/**
	 * These indicator views hold the chosen payment mode in their selected state. onClick changes
	 * them, and refreshTotalPrice and the apply branch read them. They are the only record of the
	 * selection.
	 */
	private RelativeLayout onlineImage;
	private RelativeLayout offlineImage;
	private RelativeLayout mixImage;
	private RelativeLayout netImage;

	private TextView totalPriceView;
	private TextView applyButton;

	private LinearLayout networkDurationLayout;
	private TextView networkStartTimeView;
	private TextView networkEndTimeView;

	private TextView courseNameView;
	/**
	 * Read from the "courseAvatar" extra before initViews displays it.
	 */
	private String avatarUrl;

	private ListLinearLayout lessonList;
	private LessonListProvider lessonProvider;

	// 参数
	private int courseId, classId;
	/**
	 * uuid is passed to the detail request. courseName starts as an empty string but is
	 * overwritten by the Intent extra, which may be null. TextView shows a null text as empty.
	 */
	private String uuid, courseName = "";
	/**
	 * Set only from the Intent. It decides whether the network duration block or the lesson list
	 * is visible.
	 */
	private boolean netClassStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_class_detail);
		// Must run before initViews, which reads avatarUrl, courseName and netClassStatus to set
		// up the views.
		loadIntentData();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Caches in memory and on disk. RGB_565 uses two bytes per pixel instead of four, and
		// EXACTLY scales the decoded bitmap to the view size.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// toolbar
		toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
		toolbarTitle.setText(R.string.course_found_pay);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		// Universal Image Loader shows the load-failed picture for a null or empty URL, so a
		// missing "courseAvatar" extra still shows a placeholder.
		ImageLoader.getInstance().displayImage(avatarUrl, avatarView,
				imageOptions);
		courseNameView = (TextView) findViewById(R.id.textCourseName);
		courseNameView.setText(courseName);
		classStyleView = (TextView) findViewById(R.id.classStyle);
		gradeSubjectView = (TextView) findViewById(R.id.tv_addr_grade_sub);
		firstFreeView = (TextView) findViewById(R.id.textFirstFree);
		refundView = (TextView) findViewById(R.id.textRefund);
		classNameView = (TextView) findViewById(R.id.className);
		startTimeView = (TextView) findViewById(R.id.textStartTime);
		capacityView = (TextView) findViewById(R.id.tv_class_capacity);

		onlineLayout = (LinearLayout) findViewById(R.id.relativeLayoutOnline);
		onlineLayout.setOnClickListener(this);
		offlineLayout = (LinearLayout) findViewById(R.id.relativeLayoutOffline);
		offlineLayout.setOnClickListener(this);
		mixLayout = (LinearLayout) findViewById(R.id.relativeLayoutMix);
		mixLayout.setOnClickListener(this);
		netLayout = (LinearLayout) findViewById(R.id.relativeLayoutNet);
		netLayout.setOnClickListener(this);

		onlineImage = (RelativeLayout) findViewById(R.id.relativeLayoutOnlineImage);
		offlineImage = (RelativeLayout) findViewById(R.id.relativeLayoutOfflineImage);
		mixImage = (RelativeLayout) findViewById(R.id.relativeLayoutMixImage);
		netImage = (RelativeLayout) findViewById(R.id.relativeLayoutNetImage);

		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		// The total shows zero until the user picks a mode and refreshTotalPrice replaces it.
		totalPriceView.setText("0.00" + getString(R.string.course_found_class_money));
		onlinePriceView = (TextView) findViewById(R.id.textOnlinePrice);
		offlinePriceView = (TextView) findViewById(R.id.textOfflinePrice);
		mixPriceView = (TextView) findViewById(R.id.textMixPrice);
		netPriceView = (TextView) findViewById(R.id.textNetPrice);
		applyButton = (TextView) findViewById(R.id.textApply);
		applyButton.setOnClickListener(this);

		networkDurationLayout = (LinearLayout) findViewById(R.id.ll_network_duration);
		networkStartTimeView = (TextView) findViewById(R.id.textNetworkStartTime);
		networkEndTimeView = (TextView) findViewById(R.id.textNetworkEndTime);

		lessonList = (ListLinearLayout) findViewById(R.id.lv_lessons);
		// The provider supplies the rows. The detail response later feeds it the lesson list, and
		// rebuildChildren redraws them.
		lessonProvider = new LessonListProvider(this);
		lessonList.setProvider(lessonProvider);

		// The choice between the duration block and the lessons comes from the Intent flag alone.
		// The class type in the later response does not change it.
		if (netClassStatus) {
			networkDurationLayout.setVisibility(View.VISIBLE);
			lessonList.setVisibility(View.GONE);
		} else {
			networkDurationLayout.setVisibility(View.GONE);
			lessonList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载Intent数据
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		uuid = intent.getStringExtra("uuid");
		// A missing id stays -1 and is still sent as-is in the detail and enroll requests.
		courseId = intent.getIntExtra("courseId", -1);
		classId = intent.getIntExtra("classId", -1);
		courseName = intent.getStringExtra("courseName");
		avatarUrl = intent.getStringExtra("courseAvatar");
		netClassStatus = intent.getBooleanExtra("netClassStatus", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The detail is reloaded on every resume, including the return from CourseMainActivity, so
		// counts and prices are fresh each time.
		loadClassDetail();
	}

	/**
	 * 加载头部数据
	 */
	private void loadClassDetail() {
		if (StudentDataManager.getInstance() == null && uuid != null && courseId != -1 && classId != -1) {}
		SchoolbagClassApi detailApi = new SchoolbagClassApi();
		detailApi.getClassDetail(uuid, classId, new JsonCallback() {
			@Override
            public void onResponse(Object response, int status) {
				// The callback's response is treated as a JSONObject. A null response makes
				// parseJson return without changing any view.
				parseJson((JSONObject) response, status);
			}

			public void parseJson(JSONObject response, int status) {
				if (response == null) {
					return;
				}
				Gson gson = new Gson();
				// Only the result code "0" counts as success. Any other code shows the server's
				// resultMsg in a toast and leaves the previous classInfo in place.
				String resultCode = response.optString("resultCode");
				if ("0".equals(resultCode)) {
					JSONObject resultObject = response.optJSONObject("result");
					if (resultObject != null) {
						// classInfo is replaced here and shared with refreshTotalPrice and the
						// apply click. Until this first success it stays null, and both do
						// nothing.
						classInfo = gson.fromJson(resultObject.toString(),
                                new TypeToken<ClassInfoData>() {}.getType());
						// info
						String gradeSubject = null;
						// When area is non-empty it must parse as an integer for Integer.valueOf.
						// The region abbreviation then leads the text, giving
						// "region-grade-subject"; otherwise the text is "grade-subject".
						if(classInfo.getArea() != null  && classInfo.getArea().length()>0){
						 gradeSubject = StudentDataManager.getInstance().getRegionAbbr(Integer.valueOf(classInfo.getArea())) + "-" + CommonUtils.formatGrade(classInfo.getGrade()) + "-" + classInfo.getSbjct();
						}else{
						gradeSubject = CommonUtils.formatGrade(classInfo.getGrade())
								+ "-" + classInfo.getSbjct();
						}
						gradeSubjectView.setText(gradeSubject);
						// Shows the enrolled count over the limit. For example, 12 students with a
						// limit of 30 reads "12/30".
						capacityView.setText(classInfo.getStdntNmbr() + "/"
								+ classInfo.getStdntNmbrLmttn());
						classNameView.setText(classInfo.getClassNm());
						String startDt = classInfo.getStartDt();// 开课时间
						startTimeView.setText(startDt);
						// 首堂免费、退款标记
						if (classInfo.getRefundType() == 1) {
							// Refund type 1 shows only the refund tag, 2 only the
							// first-lesson-free tag, and 3 both. Any other value hides both.
							// INVISIBLE keeps the tags' space in the layout.
							firstFreeView.setVisibility(View.INVISIBLE);
							refundView.setVisibility(View.VISIBLE);
						} else if (classInfo.getRefundType() == 2) {
							firstFreeView.setVisibility(View.VISIBLE);
							refundView.setVisibility(View.INVISIBLE);
						} else if (classInfo.getRefundType() == 3) {
							firstFreeView.setVisibility(View.VISIBLE);
							refundView.setVisibility(View.VISIBLE);
						} else {
							firstFreeView.setVisibility(View.INVISIBLE);
							refundView.setVisibility(View.INVISIBLE);
						}
						// price
						int mixAmount = classInfo.getMix_class_amt();
						int onlineAmount = classInfo.getOnline_class_amt();
						int offlineAmount = classInfo.getOffline_class_amt();
						List<Integer> list = new ArrayList<Integer>();
						list.add(mixAmount);
						list.add(onlineAmount);
						list.add(offlineAmount);
						int min  =  list.get(0);
						int max =  -1 ;
					        for(int i : list){
					            if(max == -1){
					                max = i ;
					            }
					            if(i > max){
					                max = i ;
					            }
					        
					        if(i > 0 && min == 0){
					                min = i;
					            }
					            if(i < min && i !=0){
					                min = i ;
					            }
					        }
						
						// The class type comes from the two flags. Both flags give type 4, online
						// only gives 2, and offline only gives 3. Neither gives type 1, the
						// network class. The same codes are sent by the apply click for mix,
						// online, offline and net.
						String classStyleName = "";
						if (classInfo.isOffline_class()
								&& classInfo.isOnline_class()) {
							classStyleName = CommonUtils
									.getClassTypeName(4);
							classStyleView.setText(classStyleName);

							// A class that is both online and offline offers online, offline and
							// mix rows. The net row is hidden, even though its price is still set
							// below.
							onlineLayout.setVisibility(View.VISIBLE);
							offlineLayout.setVisibility(View.VISIBLE);
							mixLayout.setVisibility(View.VISIBLE);
							netLayout.setVisibility(View.GONE);

							// A zero or negative amount is shown as 0. A price of 0 therefore
							// reads as zero rather than a negative figure.
							int amount = 0;
							if (classInfo.getOnline_class_amt() > 0) {
								amount = classInfo.getOnline_class_amt();
							}
							onlinePriceView
                                    .setText(CommonUtils.formatMoney((double) amount)
                                            + getString(R.string.course_found_class_money));
							amount = 0;
							if (classInfo.getOffline_class_amt() > 0) {
								amount = classInfo.getOffline_class_amt();
							}
							offlinePriceView
                                    .setText(CommonUtils.formatMoney(Double.valueOf(amount))
											+ getString(R.string.course_found_class_money));
							amount = 0;
							if (classInfo.getNet_class_amt() > 0) {
								amount = classInfo.getNet_class_amt();
							}
							// The net price is written even though the net row is hidden in this
							// branch.
							netPriceView
                                    .setText(CommonUtils.formatMoney(Double.valueOf(amount))
                                    + getString(R.string.course_found_class_money));

							amount = 0;
							if (classInfo.getMix_class_amt() > 0) {
								amount = classInfo.getMix_class_amt();
							}
							mixPriceView
                                    .setText(CommonUtils.formatMoney((double) amount)
                                            + getString(R.string.course_found_class_money));

						} else if (classInfo.isOnline_class()) {
							// Online only shows just the online row, with its price clamped to
							// zero or more.
							classStyleName = CommonUtils
									.getClassTypeName(2);
							classStyleView.setText(classStyleName);

							onlineLayout.setVisibility(View.VISIBLE);
							offlineLayout.setVisibility(View.GONE);
							mixLayout.setVisibility(View.GONE);
							netLayout.setVisibility(View.GONE);

							int amount = 0;
							if (classInfo.getOnline_class_amt() > 0) {
								amount = classInfo.getOnline_class_amt();
							}
							onlinePriceView
                                    .setText(CommonUtils.formatMoney((double) amount)
											+ getString(R.string.course_found_class_money));
						} else if (classInfo.isOffline_class()) {
							classStyleName = CommonUtils
									.getClassTypeName(3);
							classStyleView.setText(classStyleName);

							onlineLayout.setVisibility(View.GONE);
							offlineLayout.setVisibility(View.VISIBLE);
							mixLayout.setVisibility(View.GONE);
							netLayout.setVisibility(View.GONE);

							int amount = 0;
							if (classInfo.getOffline_class_amt() > 0) {
								amount = classInfo.getOffline_class_amt();
							}
							offlinePriceView
                                    .setText(CommonUtils.formatMoney((double) amount)
											+ getString(R.string.course_found_class_money));
						} else {
							// With neither flag set, only the net row is shown, together with the
							// class start and end dates.
							classStyleName = CommonUtils
									.getClassTypeName(1);
							classStyleView.setText(classStyleName);

							onlineLayout.setVisibility(View.GONE);
							offlineLayout.setVisibility(View.GONE);
							mixLayout.setVisibility(View.GONE);
							netLayout.setVisibility(View.VISIBLE);

							// The dates go into the duration block. That block is visible only
							// when the Intent's netClassStatus was true.
							networkStartTimeView.setText(classInfo
									.getStartDt());
							networkEndTimeView.setText(classInfo.getEndDt());
							int amount = 0;
							if (classInfo.getNet_class_amt() > 0) {
								amount = classInfo.getNet_class_amt();
							}
							netPriceView
                                    .setText(CommonUtils.formatMoney((double) amount)
											+ getString(R.string.course_found_class_money));
						}
						// The provider is given the class's lesson list, and rebuildChildren is
						// needed so the ListLinearLayout redraws with the new data.
						lessonProvider.refreshNetworkClassData(classInfo
								.getPerList());
						lessonList.rebuildChildren();

					}

				} else {
					Toast.makeText(ClassDetailActivity.this,
                            response.optString("resultMsg"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Second step of enrolling. It pays the enrollment that requestPayInfo created, using the
	 * server's enrollId and tnno. On success it locks the apply button and offers to open the
	 * course page.
	 */
	private void enrollClass(String enrollId, String tnno) {
		SchoolbagClassApi schoolbagClassApi = new SchoolbagClassApi();
		schoolbagClassApi.payEnroll(enrollId, tnno, new JsonCallback() {
			@Override
            public void onResponse(Object response, int status) {
				parseJson((JSONObject) response, status);
			}

			public void parseJson(final JSONObject response, int status) {
				if (response == null) {
					return;
				}
				// Declared final so the dialog listener can parse the "result" field later, when
				// the user presses the button.
				final Gson gson = new Gson();
				String resultCode = response.optString("resultCode");
				if ("0".equals(resultCode)) {
					// After a successful payment the apply button stops taking clicks and shows
					// the paid text. This lasts until the next detail reload, which does not reset
					// it.
					applyButton.setClickable(false);
					applyButton.setBackgroundResource(R.color.normal_day);
					applyButton.setText(getString(R.string.course_found_class_pay_done));
					Bundle bundle = new Bundle();
					bundle.putString("title", "温馨提示");
					bundle.putString("message",
							getString(R.string.course_found_class_pay_done));
					bundle.putString("right", "确定");
					// This dialog sets only a right button, so confirming is the only way to reach
					// the course page from here.
					ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment) ConfirmDialogFragment
							.instantiate(ClassDetailActivity.this,
									ConfirmDialogFragment.class.getName(),
									bundle);
					dialogFragment
							.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {

								@Override
                                public void onRightClicked(DialogFragment dialog) {
									// The payment result is parsed only when the user confirms. An
									// empty result string, or one that parses to null, leaves the
									// dialog without starting any activity.
									String resultString = response
											.optString("result");
									if (!TextUtils.isEmpty(resultString)) {
										EnrollPayData payData = gson
												.fromJson(
                                                        resultString,
                                                        new TypeToken<EnrollPayData>() {
                                                        }.getType());
										if (payData != null) {
											Intent intent = new Intent(
                                                    ClassDetailActivity.this,
                                                    CourseMainActivity.class);
											// The class id is converted with Integer.valueOf, so a
											// non-numeric id throws. The "payDone" extra tells
											// CourseMainActivity where it was opened from.
											intent.putExtra("classId",
													Integer.valueOf(payData.getClassId()));
											intent.putExtra("courseNm",
													payData.getClassNm());
											intent.putExtra("payDone",
													"courseMain");
											ClassDetailActivity.this
                                                    .startActivity(intent);

										}

									}

								}

								@Override
								public void onLeftClicked(DialogFragment dialog) {

								}

								@Override
								public void onEmptyAreaClicked(DialogFragment dialog) {

								}
							});
					dialogFragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {

						@Override
						public void onDismissed() {

						}
					});
					dialogFragment.show(ClassDetailActivity.this);

				} else {
					Toast.makeText(ClassDetailActivity.this,
                            response.optString("resultMsg"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 获取报名缴费信息
	 */
	private void requestPayInfo(int classAddressType, final int amt) {
		if (StudentDataManager.getInstance() != null && uuid == null && courseId == -1 && classId != -1) {}

		// First step of enrolling. It sends the course, the class, the chosen mode code (1 to 4)
		// and that mode's amount. On success it asks the user to confirm before paying.
		SchoolbagClassApi schoolbagClassApi = new SchoolbagClassApi();
		schoolbagClassApi.enrollClass(courseId, classId,
                classAddressType, amt, new JsonCallback() {
					@Override
                    public void onResponse(
							Object response, int status) {
						parseJson((JSONObject) response, status);
					}

					public void parseJson(final JSONObject response,
                                          int status) {
						if (response == null) {
							return;
						}
						Gson gson = new Gson();
						String resultCode = response.optString("resultCode");
						if ("0".equals(resultCode)) {
							JSONObject resultObject = response
									.optJSONObject("result");
							if (resultObject != null) {
                                // Final so the confirm listener can read enrollId and tnNo after
                                // the user answers.
                                final ClassPayInfoData payInfo = gson.fromJson(
                                        resultObject.toString(),
                                        new TypeToken<ClassPayInfoData>() {
                                        }.getType());
								Bundle bundle = new Bundle();
								bundle.putString(
										"title", "温馨提示");
								bundle.putString(
										"message",
										"您确定要报这个班级吗?");
								bundle.putString(
										"left",
										"取消");
								bundle.putString(
										"right",
										"确定");
								ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment) ConfirmDialogFragment
										.instantiate(
												ClassDetailActivity.this,
												ConfirmDialogFragment.class
														.getName(), bundle);
								dialogFragment
										.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {

											@Override
                                            public void onRightClicked(DialogFragment dialog) {
												// Only the right button continues to payment. The
												// left button and taps outside the dialog do
												// nothing.
												enrollClass(
                                                        payInfo.getEnrollId(),
                                                        payInfo.getTnNo());

											}

											@Override
											public void onLeftClicked(DialogFragment dialog) {

											}

											@Override
											public void onEmptyAreaClicked(
                                                    DialogFragment dialog) {

											}
										});
								dialogFragment
										.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {

											@Override
											public void onDismissed() {

											}
										});
								dialogFragment.show(ClassDetailActivity.this);
							}
						} else {
							Toast.makeText(ClassDetailActivity.this,
                                    response.optString("resultMsg"),
                                    Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 刷新总价
	 */
	private void refreshTotalPrice() {
		// Before the first successful detail response there is no price to show, so the text stays
		// at its initial zero.
		if (classInfo == null) {
			return;
		}
		// Mix, online and offline are checked first. They are mutually exclusive through onClick,
		// but each can be selected together with net, and then net is ignored here. Amounts are
		// passed without the zero clamp used for the price rows.
		if (mixImage.isSelected()) {
			totalPriceView
					.setText(CommonUtils.formatMoney(Double.valueOf(classInfo
							.getMix_class_amt())) + "元");
		} else if (onlineImage.isSelected()) {
			totalPriceView
					.setText(CommonUtils.formatMoney(Double.valueOf(classInfo
							.getOnline_class_amt())) + "元");
		} else if (offlineImage.isSelected()) {
			totalPriceView
					.setText(CommonUtils.formatMoney(Double.valueOf(classInfo
							.getOffline_class_amt())) + "元");
		} else if (!mixImage.isSelected() && !onlineImage.isSelected()
				&& !offlineImage.isSelected()) {
			// The net price is shown only when none of the other three modes is selected.
			if (netImage.isSelected()) {
				totalPriceView
						.setText(CommonUtils.formatMoney(Double
								.valueOf(classInfo.getNet_class_amt()))
								+ "元");
			} else {
				totalPriceView.setText("0.00元");
			}
		} else {
			totalPriceView.setText("0.00元");
		}

	}

	@Override
	public void onClick(View v) {
		// The four row clicks update the selection indicators. Every click, including back and
		// apply, then falls through to refreshTotalPrice.
		switch (v.getId()) {
		case R.id.relativeLayoutOnline:
			if (onlineImage.isSelected()) {
				onlineImage.setSelected(false);
			} else {
				onlineImage.setSelected(true);
				// Choosing online, offline or mix clears the other three indicators, net included.
				// Clicking a selected row again simply deselects it.
				netImage.setSelected(false);
				offlineImage.setSelected(false);
                mixImage.setSelected(false);
            }
			break;
		case R.id.relativeLayoutOffline:
			if (offlineImage.isSelected()) {
				offlineImage.setSelected(false);
			} else {
				onlineImage.setSelected(false);
				netImage.setSelected(false);
				offlineImage.setSelected(true);
                mixImage.setSelected(false);
            }
			break;
		case R.id.relativeLayoutMix:
			if (mixImage.isSelected()) {
				mixImage.setSelected(false);
            } else {
				onlineImage.setSelected(false);
				netImage.setSelected(false);
				offlineImage.setSelected(false);
                mixImage.setSelected(true);
            }
			break;
		case R.id.relativeLayoutNet:
			if (netImage.isSelected()) {
				netImage.setSelected(false);
			} else {
				// Net only toggles its own indicator and does not clear the others. Selecting
				// online and then net leaves both selected; the total then shows the online price
				// and apply sends mode 2.
				netImage.setSelected(true);
			}
			break;
		case R.id.textApply:
			// Applying is ignored until the class detail has loaded.
			if (classInfo == null) {
				break;
			}
			// The branch order decides the mode when net is selected along with another mode. The
			// mode codes match those used to label the class type.
			if (mixImage.isSelected()) {
                requestPayInfo(4, classInfo.getMix_class_amt());
			} else if (offlineImage.isSelected()) {
                requestPayInfo(3, classInfo.getOffline_class_amt());
			} else if (onlineImage.isSelected()) {
				requestPayInfo(2, classInfo.getOnline_class_amt());
			} else if (netImage.isSelected()) {
				requestPayInfo(1, classInfo.getNet_class_amt());
			} else {
				Toast.makeText(this, getString(R.string.course_found_class_pay_model),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
		// Runs after every click so the total always matches the current selection.
		refreshTotalPrice();
	}
}
