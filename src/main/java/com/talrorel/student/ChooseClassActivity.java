/*
 * Shows the signed-in user's ID and sixteen clickable class options, and hands the chosen option
 * back to the calling activity as a two-digit code. initializeView makes this activity the click
 * listener of every option. onClick maps the clicked view to its code, puts the code in the
 * "resultsID" extra, sets RESULT_OK and closes the screen. The first digit follows the view-id
 * group (primary 1, junior 2, senior 3, college 4) and the second digit is the grade within that
 * group.
 */
package com.talrorel.student;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

public class ChooseClassActivity extends BaseTitleActivity implements View.OnClickListener {
	private TextView userTextView;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_choose_class);
	}
	@Override
	public void initializeData() {
		super.initializeData();
		setTitle("选择班级");
	}
	@Override
	public void initializeView() {
		super.initializeView();
		userTextView = (TextView) findViewById(R.id.choose_userid_text);
		// The user id is read from the saved login info each time the view is built.
		userTextView.setText("用户ID："+UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
		
		// All sixteen options share one listener, so a new option in the layout needs a line here
		// and a case in onClick. Without the listener line, tapping it does nothing.
		findViewById(R.id.radio_primary_one).setOnClickListener(this);
		findViewById(R.id.radio_primary_two).setOnClickListener(this);
		findViewById(R.id.radio_primary_three).setOnClickListener(this);
		findViewById(R.id.radio_primary_four).setOnClickListener(this);
		findViewById(R.id.radio_primary_five).setOnClickListener(this);
		findViewById(R.id.radio_primary_six).setOnClickListener(this);
		findViewById(R.id.radio_junior_one).setOnClickListener(this);
		findViewById(R.id.radio_junior_two).setOnClickListener(this);
		findViewById(R.id.radio_junior_three).setOnClickListener(this);
		findViewById(R.id.radio_senior_one).setOnClickListener(this);
		findViewById(R.id.radio_senior_two).setOnClickListener(this);
		findViewById(R.id.radio_senior_three).setOnClickListener(this);
		findViewById(R.id.radio_college_one).setOnClickListener(this);
		findViewById(R.id.radio_college_two).setOnClickListener(this);
		findViewById(R.id.radio_college_three).setOnClickListener(this);
		findViewById(R.id.radio_college_four).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		// This stays empty only if a view with no matching case reaches onClick. Each registered
		// option has a case; for example, radio_senior_two gives "32".
		String resultID = "";
		switch (v.getId()) {
		case R.id.radio_primary_one:
			resultID = "11";
			break;
		case R.id.radio_primary_two:
			resultID = "12";
			break;
		case R.id.radio_primary_three:
			resultID = "13";
			break;
		case R.id.radio_primary_four:
			resultID = "14";
			break;
		case R.id.radio_primary_five:
			resultID = "15";
			break;
		case R.id.radio_primary_six:
			resultID = "16";
			break;
		case R.id.radio_junior_one:
			resultID = "21";
			break;
		case R.id.radio_junior_two:
			resultID = "22";
			break;
		case R.id.radio_junior_three:
			resultID = "23";
			break;
		case R.id.radio_senior_one:
			resultID = "31";
			break;
		case R.id.radio_senior_two:
			resultID = "32";
			break;
		case R.id.radio_senior_three:
			resultID = "33";
			break;
		case R.id.radio_college_one:
			resultID = "41";
			break;
		case R.id.radio_college_two:
			resultID = "42";
			break;
		case R.id.radio_college_three:
			resultID = "43";
			break;
		case R.id.radio_college_four:
			resultID = "44";
			break;
		}
		// The caller reads the code from "resultsID". No name is returned here, unlike the school
		// picker, which also sends "results".
		mIntent.putExtra("resultsID", resultID);
		setResult(RESULT_OK, mIntent);
		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The TCAgent session calls follow the activity lifecycle: resumed here and paused in
		// onPause.
		TCAgent.onResume(this);
	}
	
	@Override	
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
