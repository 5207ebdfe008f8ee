/*
 * Shows one course notice whose title, time and text arrive as Intent extras, under a fixed
 * toolbar title. onCreate sets the layout, binds the views, then fills them from the extras, while
 * onResume and onPause bracket the visible time as one analytics page view.
 */
package com.talrorel.student.home.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrorel.student.R;
import com.tendcloud.tenddata.TCAgent;

public class CourseNoticeDetailActivity extends AppCompatActivity {

	@Bind(R.id.tv_title)
	TextView mCourseTitle;
	@Bind(R.id.tv_time)
	TextView mCourseTime;
	@Bind(R.id.tv_info)
	TextView mCourseInfo;

	@Bind(R.id.toolbarTitle)
	TextView toolbarTitle;

	@OnClick(R.id.btn_left)
	void leftOnClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_notice_detail);
		// Binding must come after setContentView and before loadIntentData, which writes into the
		// bound fields.
		ButterKnife.bind(this);

		toolbarTitle.setText(R.string.course_notice_detail);
		loadIntentData();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing or empty extra sets an empty string, so no text from the layout is left
		// showing.
		if (!TextUtils.isEmpty(title)) {
			mCourseTitle.setText(title);
		} else {
			mCourseTitle.setText("");
		}

		String time = intent.getStringExtra("time");
		if (!TextUtils.isEmpty(time)) {
			mCourseTime.setText(time);
		} else {
			mCourseTime.setText("");
		}

		String info = intent.getStringExtra("info");
		if (!TextUtils.isEmpty(info)) {
			mCourseInfo.setText(info);
		} else {
			mCourseInfo.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same string resource, so the two calls
		// pair up as one page.
		TCAgent.onPageStart(this, getResources().getString(
				R.string.student_notice_detail));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getResources().getString(
				R.string.student_notice_detail));
	}

}
