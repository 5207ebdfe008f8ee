/*
 * Lets a student view and edit their own profile. On start it queries the current user, caches the
 * result in StudentDataManager and UserInfoPreferences, and fills both the screen and an
 * EditStudentRequest from it. Each row opens an input dialog, a date picker, a wheel popup or
 * another activity, and every confirmed choice is written both to its text view and to the shared
 * editRequest. The avatar is picked through SelectPictureActivity and uploaded in the background,
 * and its preview URL goes into editRequest. Save requires a grade, sends editRequest through the
 * IStudent service, then re-queries the user and closes the screen.
 */
package com.talrorel.student.home.me;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.response.Student;
import com.talrorel.api.stdnt.interfaces.IStudent;
import com.talrorel.api.stdnt.request.EditStudentRequest;
import com.talrorel.common.enums.Gender;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.widget.dateTimeView.selection.SelectionMode;
import com.talrorel.student.common.widget.dateTimeView.views.DatePicker;
import com.talrorel.student.common.widget.dialog.InputDialogFragment;
import com.talrorel.student.common.widget.wheelView.OnWheelChangedListener;
import com.talrorel.student.common.widget.wheelView.WheelView;
import com.talrorel.student.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.address.AreaSelectBaseActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.common.widget.LoadingDialog;
import com.talrorel.student.vender.common.HashUtil;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 设置个人资料
 */
public class ProfileActivity extends AreaSelectBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnWheelChangedListener {

	/**
	 * Request code for the picture picker. The school chooser uses the literal 1005 instead, and
	 * onActivityResult switches on both values.
	 */
	private static final int REQUEST_AVATAR = 100;
	/**
	 * Built once in initHelper and reused for both the remote avatar and the local preview, so
	 * both are drawn as a circle with the same placeholder.
	 */
	private DisplayImageOptions displayOptions;
	private ImageView avatarView;
	private TextView nicknameText, studentNoText, signText, birthdayText, addressText, gradeText, schoolText;
	private RadioGroup genderGroup;
	private RadioButton maleButton, femaleButton;
	/**
	 * Holds every pending edit. fillProfile seeds it from the loaded student, each dialog and
	 * picker changes one field, and startLocation sends the whole object, so fields the user never
	 * touched are resent with their loaded values.
	 */
	private EditStudentRequest editRequest;
	/**
	 * Static handle to the most recent avatar upload task; each call to uploadAvatar replaces it
	 * with a new task.
	 */
	public static AsyncTask<String, String, Map<String, Object>> uploadTask = null;
	/**
	 * Preview URL returned by the upload-token request; empty until an upload succeeds.
	 */
	private String avatarUrl = "";
	private PopupWindow gradePopup;
	private WheelView stageWheel, stepWheel;
	/**
	 * Stage labels for the left grade wheel. Entry i matches row i of gradeNames.
	 */
	private String[] stageNames;
	/**
	 * Step labels per stage, read by updateGradeSteps with the stage wheel's index.
	 */
	private String[][] gradeNames;
	private LinearLayout studentNoLayout;
	private LinearLayout schoolLayout;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;

	/**
	 * Id of the deepest area level confirmed in the area popup. It repositions the wheels the next
	 * time the popup opens and is the second choice for the school chooser's aroundid. It stays
	 * empty until a choice is confirmed.
	 */
	private String lastAreaCode = "";

	@Override
	public void initHelper() {
		// Images are cached in memory and on disk, decoded as RGB_565 and cropped to a circle; the
		// default avatar covers empty URIs, loading and failures.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)//
				.showImageForEmptyUri(R.mipmap.avatar).showImageOnLoading(R.mipmap.avatar).showImageOnFail(R.mipmap.avatar) //
				.imageScaleType(ImageScaleType.EXACTLY).displayer(new CircleBitmapDisplayer()).build();
		setContentView(R.layout.activity_profile);
		// Created before any view exists, because fillProfile, the dialogs and the pickers all
		// write into it.
		editRequest = new EditStudentRequest();
		// Despite its name, this call only builds the grade label tables, which showGradePicker
		// needs before it can open.
		stopLocation();
	}

	/**
	 * Fills stageNames with six stages and gradeNames with their steps. The resource lookups need
	 * the activity context, which is why this runs at init time rather than in field initializers.
	 */
	private void stopLocation() {
		stageNames = new String[] { getString(R.string.primary), getString(R.string.junior), getString(R.string.senior),
				getString(R.string.college), getString(R.string.adult), getString(R.string.other) };
		// Row sizes are 6, 3, 3, 4, 0 and 0. The adult and other stages have no steps, which
		// showGradePicker handles with its 41 and 51 remapping.
		gradeNames = new String[][] {
				{ getString(R.string.grade_1), getString(R.string.grade_2), getString(R.string.grade_3), getString(R.string.grade_4),
						getString(R.string.grade_5), getString(R.string.grade_6) },
				{ getString(R.string.grade_1), getString(R.string.grade_2), getString(R.string.grade_3) },
				{ getString(R.string.grade_1), getString(R.string.grade_2), getString(R.string.grade_3) },
				{ getString(R.string.grade_1), getString(R.string.grade_2), getString(R.string.grade_3), getString(R.string.grade_4) },
				new String[] {}, new String[] {} };
	}

	@Override
	public void initViews() {
		// The base class runs its own view setup first; loadingDialog on the next line is a field
		// it declares.
		super.initViews();
		loadingDialog = new LoadingDialog(this);
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.profile));

		findViewById(R.id.rl_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_right)).setText(getResources().getString(R.string.save));
		findViewById(R.id.tv_right).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nicknameText = (TextView) findViewById(R.id.register_nickname_text);
		studentNoText = (TextView) findViewById(R.id.register_studentno_text);
		signText = (TextView) findViewById(R.id.register_sign_text);
		genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
		genderGroup.setOnCheckedChangeListener(this);
		maleButton = (RadioButton) findViewById(R.id.rbtn_male);
		femaleButton = (RadioButton) findViewById(R.id.rbtn_female);
		birthdayText = (TextView) findViewById(R.id.register_birthday_text);
		addressText = (TextView) findViewById(R.id.register_address_text);
		gradeText = (TextView) findViewById(R.id.register_grade_text);
		schoolText = (TextView) findViewById(R.id.register_school_text);

		findViewById(R.id.iv_avatar).setOnClickListener(this);
		findViewById(R.id.register_nickname_layout).setOnClickListener(this);
		studentNoLayout = (LinearLayout) findViewById(R.id.register_studentno_layout);
		studentNoLayout.setOnClickListener(this);
		findViewById(R.id.register_sign_layout).setOnClickListener(this);
		findViewById(R.id.register_birthday_layout).setOnClickListener(this);
		findViewById(R.id.register_address_layout).setOnClickListener(this);
		findViewById(R.id.register_grade_layout).setOnClickListener(this);
		schoolLayout = (LinearLayout) findViewById(R.id.register_school_layout);
		schoolLayout.setOnClickListener(this);
		findViewById(R.id.register_qq_layout).setOnClickListener(this);
		findViewById(R.id.register_weixin_layout).setOnClickListener(this);
		// Starts the profile query. The fields stay empty until the callback calls fillProfile.
		fetchStudentInfo(false);

		this.configure();
	}

	/**
	 * A value of 0 makes the student number row tappable again; any other value removes its click
	 * listener.
	 */
	private void setStudentNoClickable(int value) {
		if (value == 0) {
			studentNoLayout.setOnClickListener(this);
		} else {
			studentNoLayout.setOnClickListener(null);
		}
	}

	/**
	 * Queries the signed-in user. With isSave false the result fills the screen; with isSave true
	 * it refreshes the caches after a save and then closes the activity.
	 */
	private void fetchStudentInfo(final boolean isSave) {
		JacksonCallback callback = new JacksonCallback("query", this) {

			@Override
			public void onResponse(Object response, int nextStep) {
				handleStudent((Student) response, nextStep);
			}

			public void handleStudent(Student student, int nextStep) {
				// A null student leaves both caches untouched and only shows an error toast, so
				// the screen keeps whatever it showed before.
				if (student != null) {
					// Updates the in-memory cache first, because fillProfile reads the student
					// back from StudentDataManager rather than from this parameter.
					StudentDataManager.getInstance().setStudentUserInfo(student);
					UserInfoPreferences.getInstance().saveStudent(student);
					if (isSave) {
						ProfileActivity.this.finish();
					} else {
						fillProfile();
					}
				} else {
					Toast.makeText(ProfileActivity.this, getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(okhttp3.Call request, Exception exception, int nextStep) {
				super.onError(request, exception, nextStep);
			}
		};
		// Asks for the caller's own record (TalrorelRole.SELF) with the stored session; the reply
		// reaches the callback above.
		AccountManager.getInstance().queryUser(StudentDataManager.getInstance().getSession(), "", TalrorelRole.SELF, callback);
	}

	/**
	 * Copies the cached student into the views and into editRequest. Each null text field shows as
	 * an empty string, and editRequest receives the raw value.
	 */
	private void fillProfile() {

		Student student = StudentDataManager.getInstance().getStudent();
		if (student != null) {
			if (student.getUserBasic() != null) {
				ImageLoader.getInstance().displayImage((student.getUserBasic().getAvatar() != null) ? student.getUserBasic().getAvatar() : "",
						avatarView, displayOptions);
				editRequest.setAvatar(student.getUserBasic().getAvatar());
				nicknameText.setText((student.getUserBasic().getNicknm() != null) ? student.getUserBasic().getNicknm() : "");
				editRequest.setNicknm(student.getUserBasic().getNicknm());
				signText.setText((student.getUserBasic().getIndvdlSgntr() != null) ? student.getUserBasic().getIndvdlSgntr() : "");
				editRequest.setIndvdlSgntr(student.getUserBasic().getIndvdlSgntr());
				// Any value greater than 0 selects male, and 0 or a negative value selects female.
				// A null gender leaves both buttons unchecked and the request's gender unset.
				// Checking a button also fires onCheckedChanged, which sets the same gender again.
				if (student.getUserBasic().getGndr() != null) {
					if (student.getUserBasic().getGndr().intValue() > 0) {
						maleButton.setChecked(true);
						editRequest.setGndr(Gender.MALE);
					} else {
						femaleButton.setChecked(true);
						editRequest.setGndr(Gender.FEMALE);
					}
				}
				// The birthday is shown as yyyy-MM-dd and stored in the request as epoch
				// milliseconds.
				birthdayText.setText((student.getUserBasic().getBirthday() != null) ? CommonUtils.formatDate("yyyy-MM-dd",
						student.getUserBasic().getBirthday().getTime()) : "");
				if (student.getUserBasic().getBirthday() != null) {
					editRequest.setBirthday(student.getUserBasic().getBirthday().getTime());
				}
			}
			studentNoText.setText((student.getStdntNo() != null) ? student.getStdntNo() : "");
			// The area code is parsed as an integer for the region name lookup, with null treated
			// as "0". For example, "110101" is looked up as 110101.
			addressText.setText(StudentDataManager.getInstance().getRegionName(
					Integer.valueOf((student.getGgrphyCd() != null) ? student.getGgrphyCd() : "0")));
			editRequest.setGgrphyCd(student.getGgrphyCd());
			schoolText.setText((student.getSchoolNm() != null) ? student.getSchoolNm() : "");
			editRequest.setSchoolNm(student.getSchoolNm());
			// A null class code is passed as 0 to getGradeName.
			gradeText.setText(CommonUtils.getGradeName((student.getStdntClass() != null) ? student.getStdntClass().intValue() : 0));
			editRequest.setStdntClass(student.getStdntClass());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar: {
			openAvatarPicker();
			break;
		}
		case R.id.register_nickname_layout: {
			showEditDialog(1000);
			break;
		}
		// The student number can be entered only while the cached student has none; once one is
		// stored, taps on this row do nothing.
		case R.id.register_studentno_layout: {
			if (StudentDataManager.getInstance().getStudent() == null
					|| StringUtils.isBlank(StudentDataManager.getInstance().getStudent().getStdntNo())) {
				showEditDialog(1001);
			}
			break;
		}
		case R.id.register_sign_layout:
			showEditDialog(1002);
			break;
		case R.id.register_birthday_layout:
			showBirthdayPicker();
			break;
		case R.id.register_address_layout:
			// 地区选择
			showAreaPicker();
			break;
		case R.id.register_school_layout:
			// A school can be chosen only after an area is shown, because the chooser is
			// positioned by area code.
			if (addressText.getText() == null || addressText.getText() == "") {
				showToast("请先选择地区城市");
			} else {
				Intent chooseSchoolIntent = new Intent(ProfileActivity.this, ChooseSchoolActivity.class);
				// aroundid comes from the request's area code first, then from the last confirmed
				// area, then from the base class's adCode. If all three are empty, no extra is
				// sent.
				if (editRequest.getGgrphyCd() != null && editRequest.getGgrphyCd().length() > 0) {
					chooseSchoolIntent.putExtra("aroundid", editRequest.getGgrphyCd());
				} else if (lastAreaCode != null && lastAreaCode.length() > 0) {
					chooseSchoolIntent.putExtra("aroundid", lastAreaCode);
				} else if (adCode != null && adCode.length() > 0) {
					chooseSchoolIntent.putExtra("aroundid", adCode);
				}
				// The result comes back to onActivityResult under 1005.
				startActivityForResult(chooseSchoolIntent, 1005);

			}
			break;
		case R.id.register_grade_layout: {
			// 年级
			showGradePicker();
			break;
		}
		case R.id.tv_right: { // 提交修改数据
			// Saving is blocked until a grade is chosen; the other fields may stay empty.
			if (StringUtils.isBlank(gradeText.getText())) {
				showToast("请选择年级");
			} else {
				startLocation();
			}
			break;
		}
		// Hides the soft keyboard before finishing, but only when a focused view with a window
		// token exists. This case then falls into the default branch, which just breaks.
		case R.id.rl_left: {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
		}
		default:
			break;
		}
	}

	/**
	 * The dialog is shown before its window content is replaced by the picker. The picker opens on
	 * the current month, adding 1 because Calendar months count from 0.
	 */
	private void showBirthdayPicker() {
		final Calendar today = (Calendar) Calendar.getInstance().clone();
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		DatePicker datePicker = new DatePicker(this);
		datePicker.setYearMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
		datePicker.setMode(SelectionMode.SINGLE);
		datePicker.setFestivalDisplay(false);
		datePicker.setTodayDisplay(true);
		datePicker.setHolidayDisplay(false);
		datePicker.setDeferredDisplay(false);

		datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
			@Override
			public void onDatePicked(String date) {
				Calendar choosenDate = CommonUtils.parseDate(date);
				// Only dates strictly before the current moment are accepted. On rejection the
				// dialog stays open so the user can pick again.
				if (today.after(choosenDate)) {
					editRequest.setBirthday(choosenDate.getTime().getTime());
					birthdayText.setText(date);
					dialog.dismiss();
				} else {
					showToast("您的生日不能大于当前时间");
				}
			}

		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(datePicker, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setTitle(getString(R.string.choosetime));
	}

	// 选择年级
	private void showGradePicker() {
		// Closes any earlier grade popup so that only one is on screen.
		if (gradePopup != null) {
			gradePopup.dismiss();

		}
		View moreView = getLayoutInflater().inflate(R.layout.pop_grade_select, null);
		Button button = (Button) moreView.findViewById(R.id.btn_confirm);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int studentClass = 0;
				// The grade code is 10 times the stage index plus the step index plus 1. For
				// example, junior (stage 1), third step (index 2) gives 10 + 2 + 1 = 13, and
				// primary sixth step gives 6.
				studentClass = 10 * stageWheel.getCurrentItem() + stepWheel.getCurrentItem() + 1;
				int grade = studentClass;
				String stepText = "";
				// Adult and other have no steps, so with the step wheel at index 0 the formula
				// gives 41 and 51. These are stored as 51 and 52 instead.
				switch (studentClass) {
				case 41:
					stepText = CommonUtils.getGradeName(51);
					grade = 51;
					break;
				case 51:
					stepText = CommonUtils.getGradeName(52);
					grade = 52;
					break;
				default:
					stepText = CommonUtils.getGradeName(studentClass);
				}
				editRequest.setStdntClass(grade);
				gradeText.setText(stepText);
				gradePopup.dismiss();
			}
		});

		// Kept in fields because onChanged tells the wheels apart by identity, and
		// updateGradeSteps reads both.
		this.stageWheel = (WheelView) moreView.findViewById(R.id.wv_stage);
		this.stepWheel = (WheelView) moreView.findViewById(R.id.wv_step);
		stageWheel.addChangingListener(this);
		stepWheel.addChangingListener(this);
		stageWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, stageNames));
		stageWheel.setVisibleItems(7);
		stepWheel.setVisibleItems(7);
		// Fills the step wheel for the stage wheel's starting item before the popup appears.
		updateGradeSteps();

		// The popup is focusable and closes on outside touches; the empty BitmapDrawable
		// background is what lets PopupWindow detect those touches.
		gradePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		gradePopup.setTouchable(true);
		gradePopup.setOutsideTouchable(true);
		gradePopup.setBackgroundDrawable(new BitmapDrawable());
		gradePopup.showAtLocation((View) findViewById(R.id.user_layout), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The type selects the dialog's texts and limits: 1000 is the nickname (1 to 16 characters),
	 * 1001 the student number (6 to 12) and 1002 the signature (0 to 40, multi-line). The same
	 * type picks the field that onConfirmed updates.
	 */
	private void showEditDialog(final int type) {
		Bundle args_username = new Bundle();
		switch (type) {
		case 1000:
			args_username.putString("title", getString(R.string.set_nick_name));
			args_username.putString("message", getString(R.string.please_input_nick_name));
			args_username.putInt("min_length", 1);
			args_username.putInt("max_length", 16);
			break;
		case 1001:
			args_username.putString("title", getString(R.string.set_school_number));
			args_username.putString("message", getString(R.string.please_input_school_number));
			args_username.putInt("min_length", 6);
			args_username.putInt("max_length", 12);
			break;
		case 1002:
			args_username.putString("title", getString(R.string.set_signature));
			args_username.putString("message", getString(R.string.please_input_signature));
			args_username.putBoolean("singleLine", false);
			args_username.putInt("min_length", 0);
			args_username.putInt("max_length", 40);
			break;
		}
		args_username.putString("left", getString(R.string.cancel));
		args_username.putString("right", getString(R.string.confirm));
		InputDialogFragment dialog_username = (InputDialogFragment) InputDialogFragment.instantiate(this, InputDialogFragment.class.getName(),
				args_username);
		dialog_username.setOpClickListener(new InputDialogFragment.OpClickListener() {
			@Override
			public void onEmptyAreaClicked(DialogFragment dialog) {
			}

			@Override
			public void onLeftClicked(DialogFragment dialog) {
			}

			@Override
			public void onConfirmed(DialogFragment dialog, String content) {
				dialog.dismiss();
				switch (type) {
				case 1000:
					editRequest.setNicknm(content);
					nicknameText.setText(content);
					break;
				case 1001:
					// Accepts only ASCII letters and digits. The dialog is already dismissed, so a
					// rejected value is dropped and the user must reopen the row.
					Pattern pn = Pattern.compile("^[A-Za-z0-9]+$");
					if (!pn.matcher(content).matches()) {
						Toast.makeText(ProfileActivity.this, R.string.only_six_letter_number, Toast.LENGTH_SHORT).show();
					} else {
						editRequest.setStdntNo(content);
						studentNoText.setText(content);
					}
					break;
				case 1002:
					editRequest.setIndvdlSgntr(content);
					signText.setText(content);
					break;
				}
			}
		});
		dialog_username.setOnDismissListener(new InputDialogFragment.DismissListener() {

			@Override
			public void onDismissed() {

			}
		});
		dialog_username.show(this);
	}

	/**
	 * Despite its name, this saves the profile. It attaches the session, sends editRequest
	 * asynchronously and lets the callback show success and refresh.
	 */
	public void startLocation() {
		JacksonCallback<QueryUserRequest, Object> callback = new JacksonCallback<QueryUserRequest, Object>("edit", this) {

			@Override
			public void onResponse(Object response, int nextStep) {
				Toast.makeText(ProfileActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
				// Re-queries with isSave true, so the caches get the saved data and the activity
				// then finishes.
				fetchStudentInfo(true);
			}

			@Override
			public void onError(okhttp3.Call request, Exception exception, int nextStep) {
				super.onError(request, exception, nextStep);
			}

		};
		// The session is set on every save, because editRequest is built without one.
		editRequest.setSession(StudentDataManager.getInstance().getSession());
		// An async service with the callback registered, so edit() returns at once and the reply
		// arrives in onResponse or onError.
		IStudent service = (IStudent) new TalrorelServiceBuilder(IStudent.class).handler(HttpUtilsHandler.getInstance())
				.baseUrl("https://api2.school.example/school_api_stdnt").async(true).registerCallback(callback).build();

		try {
			service.edit(editRequest);
		} catch (BusException e1) {
			Toast.makeText(this, getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	// 选择地区
	private void showAreaPicker() { // 对当前选择的地区做保存,供下一步学校选择界面参数定位
		// Dismisses the inherited popupWindow from any earlier open before building a new one.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View moreView = getLayoutInflater().inflate(R.layout.pop_area_select, null);
		Button button = (Button) moreView.findViewById(R.id.btn_confirm);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds "province city district" from the names kept by updateAreaSelection. The
				// city name is held in currentDistrictCode and the district name in
				// currentCityCode, so each part is added only when that level has data.
				String areaInfo = "";
				if (currentProvinceName != null) {
					areaInfo += currentProvinceName;
				}
				if (currentDistrictCode != null) {
					areaInfo += " " + currentDistrictCode;
				}
				if (currentDistrictCode != null && currentCityCode != null) {
					areaInfo += " " + currentCityCode;
				}
				addressText.setText(areaInfo);
				// currentCityName holds the id of the deepest level available, so the saved area
				// code is a district id when there is one, otherwise a city id, otherwise a
				// province id.
				editRequest.setGgrphyCd(currentCityName);
				lastAreaCode = currentCityName;
				popupWindow.dismiss();
			}
		});
		provinceWheel = (WheelView) moreView.findViewById(R.id.id_province);
		cityWheel = (WheelView) moreView.findViewById(R.id.id_city);
		districtWheel = (WheelView) moreView.findViewById(R.id.id_district);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);

		// 如果之前选择过地区, 用其areaCode初始化位置
		if (lastAreaCode != null && lastAreaCode.length() > 0) {
			setCurrentPosition(lastAreaCode);
		}

		// Fills the three wheels and then restores the saved indices.
		initWheelView();

		popupWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.user_layout), Gravity.BOTTOM, 0, 0);
	}

	// WheelView滚动触发事件
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// One listener serves all five wheels and routes by identity: a province change resets
		// city and district, a city change resets district, a district change only re-reads names
		// and ids, and a stage change reloads the step labels.
		if (wheel == provinceWheel) {
			onProvinceChanged();
		} else if (wheel == cityWheel) {
			onCityChanged();
		} else if (wheel == districtWheel) {
			updateAreaSelection();
		} else if (wheel == stageWheel) {
			updateGradeSteps();
		}
	}

	/**
	 * 更新年级段
	 */
	private void updateGradeSteps() {
		// Replaces the step labels with the current stage's row and returns to the first step. For
		// adult and other the row is empty.
		stepWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, gradeNames[stageWheel.getCurrentItem()]));
		stepWheel.setCurrentItem(0);
	}

	/**
	 * Initializes WheelView data. 地区数据初始化
	 */
	private void initWheelView() {
		// Loads provinces, cascades at index 0 through onProvinceChanged and updateAreaSelection,
		// then lets initData move the wheels to the stored indices.
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		onProvinceChanged();
		updateAreaSelection();
		initData();
	}

	/**
	 * 选择地区同时更新地区信息
	 */
	private void updateAreaSelection() {
		// Each deeper level overwrites currentCityName with its own id. For a province with cities
		// and districts, the id ends up as the selected district's id; with no district data it
		// stays the city id.
		int provinceCurrent = provinceWheel.getCurrentItem();
		int cityCurrent = cityWheel.getCurrentItem();
		int districtCurrent = districtWheel.getCurrentItem();
		this.currentProvinceName = provinceData.get(provinceCurrent).get("areaName").toString();
		this.currentCityName = provinceData.get(provinceCurrent).get("id").toString();
		// 市
		if (cityData != null) {
			this.currentDistrictCode = cityData.get(cityCurrent).get("areaName").toString();
			this.currentCityName = cityData.get(cityCurrent).get("id").toString();
		} else {
			this.currentDistrictCode = null;
		}
		// 区
		if (districtData != null) {
			this.currentCityCode = districtData.get(districtCurrent).get("areaName").toString();
			this.currentCityName = districtData.get(districtCurrent).get("id").toString();
		} else {
			this.currentCityCode = null;
		}
	}

	/**
	 * 更新地区 Initialize current area array.
	 */
	private void initData() {
		// Moves to currentProvinceIndex, reloads cities and districts for it, and selects
		// currentCityIndex and currentDistrictIndex. An exception during this stops the rebuild
		// wherever it was.
		provinceWheel.setCurrentItem(this.currentProvinceIndex);
		int provinceCurrent = provinceWheel.getCurrentItem();
		try {
			chooseCity(provinceData.get(provinceCurrent).get("id").toString());
			if (cityData != null) {
				cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
				cityWheel.setCurrentItem(this.currentCityIndex);
			} else {
				cityWheel.setViewAdapter(null);
			}
			int cityCurrent = cityWheel.getCurrentItem();
			if (cityData != null) {
				// 更新为区
				chooseDistrict(cityData.get(cityCurrent).get("id").toString());
				if (districtData != null) {
					// 区
					districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districtNames));
					districtWheel.setCurrentItem(this.currentDistrictIndex);
				} else {
					districtWheel.setViewAdapter(null);
				}
			} else {
				districtData = null;
				districtWheel.setViewAdapter(null);
			}
			// Refreshes the selected names and ids from the restored positions.
			updateAreaSelection();
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the selected province's cities, moves to the first city and cascades into
	 * onCityChanged, so the district wheel always matches the new city. Exceptions are caught
	 * here.
	 */
	private void onProvinceChanged() {
		int provinceCurrent = provinceWheel.getCurrentItem();
		try {
			chooseCity(provinceData.get(provinceCurrent).get("id").toString());
			// 更新为市
			if (cityData != null) {
				cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cityNames));
				cityWheel.setCurrentItem(0);
				onCityChanged();

			} else {
				cityWheel.setViewAdapter(null);
				onCityChanged();// 清空区
			}
			updateAreaSelection();
		} catch (Exception ex) {
		}
	}

	/**
	 * Loads the districts of the selected city and moves to the first one. With no city data it
	 * clears districtData, so updateAreaSelection drops the district name.
	 */
	private void onCityChanged() {
		try {
			int cityCurrent = cityWheel.getCurrentItem();
			if (cityData != null) {
				// 更新为区
				chooseDistrict(cityData.get(cityCurrent).get("id").toString());
				if (districtData != null) {
					// 区
					districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districtNames));
					districtWheel.setCurrentItem(0);
				} else {
					districtWheel.setViewAdapter(null);
				}

			} else {
				districtData = null;
				districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, districtNames));
			}
			updateAreaSelection();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps the request's gender in step with the radio group, both for user taps and for the
		// setChecked calls in fillProfile.
		switch (checkedId) {
		case R.id.rbtn_male:
			editRequest.setGndr(Gender.MALE);
			break;
		case R.id.rbtn_female:
			editRequest.setGndr(Gender.FEMALE);
			break;
		}
	}

	/**
	 * Opens the picker for a single picture; the path comes back under REQUEST_AVATAR.
	 */
	private void openAvatarPicker() {
		Intent it = new Intent();
		it.setClass(ProfileActivity.this, SelectPictureActivity.class);
		it.putExtra("intent_max_num", 1);
		it.putExtra("title", getString(R.string.select_avatar));
		startActivityForResult(it, REQUEST_AVATAR);
	}

	/**
	 * In the background, requests an upload token for the file. On the main thread, it uploads the
	 * file if the server lacks it and records the preview URL in editRequest. The avatar reaches
	 * the profile only when the user later saves.
	 */
	private void uploadAvatar(final File file) {
		uploadTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestUploadToken(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleUploadResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> requestUploadToken(String... uri) {
				// The token request carries the file's MD5, its size in bytes and a fixed type of
				// jpg, presumably so the server can tell whether it already has the file.
				Map param = new HashMap();
				param.put("md5", HashUtil.fileMd5(file));
				param.put("filesize", file.length());
				param.put("filetype", "jpg");
				Map result = null;
				try {
					// A RequestException is turned into an error map, so handleUploadResult always
					// receives a map to read.
					result = JsonUtil.request(ApiConfig.baseUrl + ApiConfig.qiniuUploadTokenPath, 0, param, null);
				} catch (RequestException e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleUploadResult(Map<String, Object> result) {
				super.onPostExecute(result);
				// Concatenation turns a missing code into the string "null", so only an explicit 0
				// counts as success.
				String errorCode = "" + result.get("errorCode");
				if ("0".equals(errorCode)) {
					Map results = (Map) result.get("results");
					boolean isFileExist = Boolean.parseBoolean("" + results.get("isFileExistInQiniu"));
					// Skips the upload when the server reports the file already exists, which
					// reuses the stored copy.
					if (!isFileExist) {
						uploadToQiniu(file, "" + results.get("uploadToken"), "" + results.get("SaveKey"));
					}
					// The preview URL is stored straight away and does not wait for the background
					// upload to finish.
					avatarUrl = (String) results.get("urlPreview");
					editRequest.setAvatar(avatarUrl);
				} else {
					showToast("" + result.get("errorStr"));
				}

			}
		};
		uploadTask.execute("");
	}

	private void uploadToQiniu(final File file, String uploadToken, String key) {
		// Uploads split into 256 KiB chunks above a 512 KiB threshold. The connect timeout is 10
		// and the response timeout 60, and no chunk recorder is set, so interrupted uploads are
		// not resumed.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时
				.responseTimeout(60) // 服务器响应超时
				.recorder(null) // recorder分片上传时，已上传片记录器
				// keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
				.recorder(null, null).build();

		UploadManager uploadManager = new UploadManager(config);
		// The completion handler takes no action, so the upload outcome has no effect on
		// editRequest or the screen.
		UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
			}
		};
		String localFilePath = file.getPath();
		// Uploads under the server-chosen key with the token, passing no extra upload options.
		uploadManager.put(localFilePath, key, uploadToken, upCompletionHandler, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_AVATAR:
				if (data != null) {
					String picturePath = data.getStringExtra("intent_picture_path");
					// Shows the local file at once, then starts the upload; a path that no longer
					// exists is skipped.
					File file = new File(picturePath);
					if (file.exists()) {
						ImageLoader.getInstance().displayImage("file:///" + picturePath, avatarView, displayOptions);
						uploadAvatar(file);
					}
				}
				break;
			case 1005: {
				// 输出学校信息
				if (data.getIntExtra("schoolId", 0) != 0) {
					editRequest.setSchoolId(data.getIntExtra("schoolId", 0));
				}
				editRequest.setSchoolNm((data.getStringExtra("schoolName")));
				schoolText.setText((data.getStringExtra("schoolName")));
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the TalkingData page timing; onPause ends it under the same label.
		TCAgent.onPageStart(this, getResources().getString(R.string.student_mine));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getResources().getString(R.string.student_mine));
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes through the base class, without hiding the keyboard as the title
		// bar's back button does.
		super.onBackPressed();
	}
}
