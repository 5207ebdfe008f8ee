/*
 * Displays the QR code screen and records analytics around it: onResume and onPause mark the page
 * start and end under one string resource, the share and save buttons each log one event, and the
 * back button closes the activity.
 */
package com.talrorel.student.home.course;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrorel.student.R;
import com.tendcloud.tenddata.TCAgent;

public class CourseQRCodeActivity extends AppCompatActivity {

	@Bind(R.id.toolbarTitle)
	TextView mTitle;
	@Bind(R.id.iv_qr_code)
	ImageView mQrCode;

	@OnClick(R.id.btn_left)
	public void onFinishClick() {
		finish();
	}

	@OnClick(R.id.iv_share)
	public void onShareClick() {
		// The event name is read from a string resource, so the logged name can differ by device
		// locale if that resource is translated.
		TCAgent.onEvent(this,
						getResources().getString(
								R.string.student_qr_code_share));
	}

	@OnClick(R.id.iv_save_image)
	public void onSaveImage() {
		TCAgent
				.onEvent(this,
						 getResources().getString(
								 R.string.student_qr_code_save));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_qrcode);

		// Binding follows setContentView because the views are looked up in the layout just set.
		ButterKnife.bind(this);

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, getResources().getString(
				R.string.student_main_qr_code));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, getResources().getString(
				R.string.student_main_qr_code));
	}

}
