/*
 * Lets a student page through the periods of one class and check in to the shown one. The class id
 * comes from the Intent, and each onResume reloads the period list and shows the period flagged
 * current, or the one already chosen. currentPeriodSeq is the shared state: the previous and next
 * rows step it, showCurrentPeriod displays the matching period, and checkIn picks the period id to
 * send from it.
 */
package com.talrorel.student.home.course;

import com.talrorel.student.network.ApiError;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrorel.api.common.response.ClassPeriod;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.student.R;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CourseNoticeSignActivity extends AppCompatActivity {

	@Bind(R.id.tv_class)
	TextView mClass;
	@Bind(R.id.tv_class_lesson)
	TextView mClassLesson;
	@Bind(R.id.tv_class_title)
	TextView mClassTitle;
	@Bind(R.id.tv_class_info)
	TextView mClassInfo;
	@Bind(R.id.tv_member_count)
	TextView mMemberCount;
	@Bind(R.id.tv_class_style_info)
	TextView mClassStyleInfo;
	@Bind(R.id.tv_class_plan_info)
	TextView mClassPlanInfo;
	@Bind(R.id.iv_sgin_pic)
	ImageView mSginPic;
	@Bind(R.id.toolbarTitle)
	TextView toolbarTitle;

	@OnClick(R.id.btn_left)
	void leftOnClick() {
		finish();
	}

	@OnClick(R.id.rl_up)
	void upOnClick() {
		
	}

	@OnClick(R.id.rl_next)
	void nextOnClick() {
		
	}

	@OnClick(R.id.iv_sgin_pic)
	void sginOnClickListener() {
		if(mSginPic.isClickable()) checkIn();
	}

	/**
	 * Moves forward while the next sequence number stays within the list size; with 5 periods at
	 * seq 5, the test 6 <= 5 fails and the view stays put.
	 */
	@OnClick(R.id.rl_next)
	void nextOnClickListener() {
		if (currentPeriodSeq + 1 <= periods.size()) {
			currentPeriodSeq = currentPeriodSeq + 1;
			showCurrentPeriod();
		}
	}

	/**
	 * Moves back only while the result stays above zero, so seq 2 goes to 1 but seq 1 stays.
	 */
	@OnClick(R.id.rl_up)
	void upOnClickListener() {
		if (currentPeriodSeq - 1 > 0) {
			currentPeriodSeq = currentPeriodSeq - 1;
			showCurrentPeriod();
		}
	}

	private int classId;
	/**
	 * -1 means no period chosen yet, and showCurrentPeriod then adopts the seq of the flagged
	 * period; the value survives onResume, so a reload shows the same period again.
	 */
	private int currentPeriodSeq = -1;
	private List<ClassPeriod> periods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_notice_sign);
		ButterKnife.bind(this);

		periods = new ArrayList<ClassPeriod>();
		loadClassId();
		toolbarTitle.setText(getResources().getString(R.string.sign_class_title));
	}

	private void loadClassId() {
		// Without a classId extra, -1 is passed on to the period request.
		classId = getIntent().getIntExtra("classId", -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadPeriods();
	}

	private void showCurrentPeriod() {
		// Disabled first because showPeriod only ever enables the sign image, so a period that
		// cannot check in leaves it off.
		mSginPic.setClickable(false);
		for (ClassPeriod period : periods) {
			// With no chosen seq the flagged period is shown and its seq stored; after that the
			// else branch matches periods by that seq.
			if (period.getIsCurrent() && currentPeriodSeq == -1) {
				showPeriod(period);
				currentPeriodSeq = period.getPeriodSeq();
			} else if (currentPeriodSeq == period.getPeriodSeq()) {
				showPeriod(period);
			}
		}
	}

	private void showPeriod(ClassPeriod period) {
		mClass.setText(period.getPeriodCmmnt());
		mClassLesson.setText(String.format(getResources().getString(R.string.class_period), period.getPeriodSeq()));
		mClassTitle.setText(period.getClassNm());
		mClassInfo.setText(period.getPeriodStatus());
		mMemberCount.setText(String.valueOf(period.getStdntNmbr()));

		mClassStyleInfo.setText(period.getCourseMode());

		// The start is formatted with date and time, the end with time only, then the duration in
		// minutes follows in parentheses.
		String classTime = CommonUtils.formatDate("yyyy-MM-dd HH:mm",
										 period.getPeriodStartTm())
									  +
									  "至"
									  + CommonUtils.formatDate("HH:mm",
													  period
															  .getPeriodEndTm())
									  +"("+period.getDuration()+"分钟)";
		mClassPlanInfo.setText(classTime);

		if (period.getCanCheckin()) {
			mSginPic.setClickable(true);
			mSginPic.setImageResource(R.mipmap.sign_enable);
		} else {
			mSginPic.setImageResource(R.mipmap.sign_unable);
		}
	}

	private void loadPeriods() {
		// Cleared before each request because the callback appends, so repeated onResume calls
		// don't stack copies of the list.
		periods.clear();
		JacksonCallback<Object, ClassPeriodListResponse> periodsLoadCallback = new JacksonCallback<Object, ClassPeriodListResponse>(
				"list", this) {
			@Override
			public void onResponse(ClassPeriodListResponse response, int id) {
				onPeriodsLoaded(response, id);
			}

			public void onPeriodsLoaded(ClassPeriodListResponse response, int id) {
				if (response != null) {
					periods.addAll(response.getClassPeriodList());
					showCurrentPeriod();
				}
			};

			@Override
			public void onError(ApiError ApiError, Exception e, int id) {
				super.onError(ApiError, e, id);
			}
		};
		AccountManager.getInstance().listClassPeriods(
				StudentDataManager.getInstance().getSession(),
				classId,
				periodsLoadCallback);
	}

	private void checkIn() {
		// -1 marks no match and triggers the error toast; the loop uses the same rule as
		// showCurrentPeriod, the flagged period when no seq is chosen, otherwise the one with that
		// seq.
		int periodId = -1;
		for (ClassPeriod period : periods) {
			if (currentPeriodSeq == -1) {
				if (period.getIsCurrent()) {
					periodId = period.getPeriodId();
				}
			} else if (period.getPeriodSeq() == currentPeriodSeq) {
				periodId = period.getPeriodId();
			}
		}

		if (periodId == -1) {
			Toast.makeText(this,
						   getResources().getString(R.string.class_period_error),
						   Toast.LENGTH_SHORT).show();
		} else {
			JacksonCallback<Object, Object> checkInCallback = new JacksonCallback<Object, Object>(
					"checkin", this) {
				@Override
				public void onResponse(Object response, int id) {
					onSginResponse(response, id);
				}

				public void onSginResponse(Object objects, int id) {
					// After a successful check-in the sign image is disabled and switched to the
					// unable image, and stays so until a reload shows a period that allows
					// check-in.
					mSginPic.setClickable(false);
					mSginPic.setImageResource(R.mipmap.sign_unable);
					Toast.makeText(CourseNoticeSignActivity.this,
								   getResources().getString(R.string.class_detail_sign_dome),
								   Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(ApiError ApiError, Exception e, int id) {
					super.onError(ApiError, e, id);
				}
			};

			AccountManager.getInstance().checkinPeriod(
					StudentDataManager.getInstance().getSession(),
					periodId,
					checkInCallback);
		}
	}

}
