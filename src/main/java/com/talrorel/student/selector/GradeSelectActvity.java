/*
 * Shows a grid of school-year buttons and returns the chosen year to the activity that started it.
 * initializeView binds the back button, the user id label and the sixteen year buttons.
 * initializeData then registers this activity as the click listener for each of them, so it must
 * run after the views are bound. onClick turns a tapped year into a result Intent carrying a
 * two-digit id and a display name, sets it as an OK result and closes the screen, while TCAgent is
 * told when the screen resumes and pauses.
 */
package com.talrorel.student.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * 选择
 */
public class GradeSelectActvity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btnBack;	// 返回按钮
	private TextView userid; // userid

	// 小学
	private Button btnNo11, btnNo12, btnNo13, btnNo14, btnNo15, btnNo16;
	// 初中
	private Button btnNo21, btnNo22, btnNo23;
	// 高中
	private Button btnNo31, btnNo32, btnNo33;
	// 大学
	private Button btnNo41, btnNo42, btnNo43, btnNo44;

	/**
	 * Inflates the grade grid; every id looked up in initializeView must exist in this layout, or
	 * findViewById returns null and the setOnClickListener calls in initializeData throw.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_grade_select);
	}

	@Override
	public void initializeView() {

		btnBack = (ImageButton) findViewById(R.id.back);
		userid = (TextView) findViewById(R.id.userid);
		// Reads the logged-in user's id through UserInfoUtils each time the views are set up and
		// shows it after the label prefix.
		userid.setText("用户ID："+ UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
		// 小学
		btnNo11 = (Button) findViewById(R.id.no11);
		btnNo12 = (Button) findViewById(R.id.no12);
		btnNo13 = (Button) findViewById(R.id.no13);
		btnNo14 = (Button) findViewById(R.id.no14);
		btnNo15 = (Button) findViewById(R.id.no15);
		btnNo16 = (Button) findViewById(R.id.no16);
		
		// 初中
		btnNo21 = (Button) findViewById(R.id.no21);
		btnNo22 = (Button) findViewById(R.id.no22);
		btnNo23 = (Button) findViewById(R.id.no23);
		
		// 高中
		btnNo31 = (Button) findViewById(R.id.no31);
		btnNo32 = (Button) findViewById(R.id.no32);
		btnNo33 = (Button) findViewById(R.id.no33);
		
		// 大学
		btnNo41 = (Button) findViewById(R.id.no41);
		btnNo42 = (Button) findViewById(R.id.no42);
		btnNo43 = (Button) findViewById(R.id.no43);
		btnNo44 = (Button) findViewById(R.id.no44);
	}

	/**
	 * Routes the back button and all sixteen year buttons to the single onClick below; a button
	 * left out of this list would stay inert even though it is bound.
	 */
	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		
		// 小学
		btnNo11.setOnClickListener(this);
		btnNo12.setOnClickListener(this);
		btnNo13.setOnClickListener(this);
		btnNo14.setOnClickListener(this);
		btnNo15.setOnClickListener(this);
		btnNo16.setOnClickListener(this);
		
		// 初中
		btnNo21.setOnClickListener(this);
		btnNo22.setOnClickListener(this);
		btnNo23.setOnClickListener(this);
		
		// 高中
		btnNo31.setOnClickListener(this);
		btnNo32.setOnClickListener(this);
		btnNo33.setOnClickListener(this);
		
		// 大学
		btnNo41.setOnClickListener(this);
		btnNo42.setOnClickListener(this);
		btnNo43.setOnClickListener(this);
		btnNo44.setOnClickListener(this);
	}

	/**
	 * Each year case has the same shape: a fresh Intent and Bundle holding the string keys id and
	 * name, setResult with RESULT_OK, then finish, so the caller gets both strings from the
	 * returned extras.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closing without setResult leaves the default result, which Android reports to the
			// caller as RESULT_CANCELED with no data, so no grade is chosen.
			this.finish();
			break;
			
			
		// 小学点击
		case R.id.no11:	// 小学一年级
			// The id has two digits: the tens digit is the school stage (1 primary, 2 junior
			// middle, 3 senior high, 4 university) and the ones digit is the year within that
			// stage, so this first button gives 11.
			Intent in11 = new Intent();
			Bundle bundle11 = new Bundle();
			bundle11.putString("id", "11");
			bundle11.putString("name", "小学一年级");
			in11.putExtras(bundle11);
			// setResult has to come before finish so the result is in place when the activity
			// closes and is delivered.
			setResult(Activity.RESULT_OK, in11);
			finish();
			break;
		case R.id.no12:	// 小学二年级
			Intent in12 = new Intent();
			Bundle bundle12 = new Bundle();
			bundle12.putString("id", "12");
			bundle12.putString("name", "小学二年级");
			in12.putExtras(bundle12);
			setResult(Activity.RESULT_OK, in12);
			finish();
			break;
		case R.id.no13:	// 小学三年级
			Intent in13 = new Intent();
			Bundle bundle13 = new Bundle();
			bundle13.putString("id", "13");
			bundle13.putString("name", "小学三年级");
			in13.putExtras(bundle13);
			setResult(Activity.RESULT_OK, in13);
			finish();
			break;
		case R.id.no14:	// 小学四年级
			Intent in14 = new Intent();
			Bundle bundle14 = new Bundle();
			bundle14.putString("id", "14");
			bundle14.putString("name", "小学四年级");
			in14.putExtras(bundle14);
			setResult(Activity.RESULT_OK, in14);
			finish();
			break;
		case R.id.no15:	// 小学五年级
			Intent in15 = new Intent();
			Bundle bundle15 = new Bundle();
			bundle15.putString("id", "15");
			bundle15.putString("name", "小学五年级");
			in15.putExtras(bundle15);
			setResult(Activity.RESULT_OK, in15);
			finish();
			break;
		case R.id.no16:	// 小学六年级
			Intent in16 = new Intent();
			Bundle bundle16 = new Bundle();
			bundle16.putString("id", "16");
			bundle16.putString("name", "小学六年级");
			in16.putExtras(bundle16);
			setResult(Activity.RESULT_OK, in16);
			finish();
			break;
			
			
		// 初中点击
		case R.id.no21:	// 初一
			// Junior middle restarts the ones digit at 1, so its first year is 21 rather than
			// continuing from 16; the stage runs 21 to 23.
			Intent in21 = new Intent();
			Bundle bundle21 = new Bundle();
			bundle21.putString("id", "21");
			bundle21.putString("name", "初一");
			in21.putExtras(bundle21);
			setResult(Activity.RESULT_OK, in21);
			finish();
			break;
		case R.id.no22:	// 初二
			Intent in22 = new Intent();
			Bundle bundle22 = new Bundle();
			bundle22.putString("id", "22");
			bundle22.putString("name", "初二");
			in22.putExtras(bundle22);
			setResult(Activity.RESULT_OK, in22);
			finish();
			break;
		case R.id.no23:	// 初三
			Intent in23 = new Intent();
			Bundle bundle23 = new Bundle();
			bundle23.putString("id", "23");
			bundle23.putString("name", "初三");
			in23.putExtras(bundle23);
			setResult(Activity.RESULT_OK, in23);
			finish();
			break;
		
			// 高中点击
		case R.id.no31:	// 高一
			// Senior high follows the same scheme, 31 to 33.
			Intent in31 = new Intent();
			Bundle bundle31 = new Bundle();
			bundle31.putString("id", "31");
			bundle31.putString("name", "高一");
			in31.putExtras(bundle31);
			setResult(Activity.RESULT_OK, in31);
			finish();
			break;
		case R.id.no32:	// 高二
			Intent in32 = new Intent();
			Bundle bundle32 = new Bundle();
			bundle32.putString("id", "32");
			bundle32.putString("name", "高二");
			in32.putExtras(bundle32);
			setResult(Activity.RESULT_OK, in32);
			finish();
			break;
		case R.id.no33:	// 高三
			Intent in33 = new Intent();
			Bundle bundle33 = new Bundle();
			bundle33.putString("id", "33");
			bundle33.putString("name", "高三");
			in33.putExtras(bundle33);
			setResult(Activity.RESULT_OK, in33);
			finish();
			break;
			
			// 大学点击
		case R.id.no41:	// 大一
			// University years run 41 to 44; besides primary it is the only stage here with more
			// than three years.
			Intent in41 = new Intent();
			Bundle bundle41 = new Bundle();
			bundle41.putString("id", "41");
			bundle41.putString("name", "大一");
			in41.putExtras(bundle41);
			setResult(Activity.RESULT_OK, in41);
			finish();
			break;
		case R.id.no42:	// 大二
			Intent in42 = new Intent();
			Bundle bundle42 = new Bundle();
			bundle42.putString("id", "42");
			bundle42.putString("name", "大二");
			in42.putExtras(bundle42);
			setResult(Activity.RESULT_OK, in42);
			finish();
			break;
		case R.id.no43:	// 大三
			Intent in43 = new Intent();
			Bundle bundle43 = new Bundle();
			bundle43.putString("id", "43");
			bundle43.putString("name", "大三");
			in43.putExtras(bundle43);
			setResult(Activity.RESULT_OK, in43);
			finish();
			break;
		case R.id.no44:	// 大四
			Intent in44 = new Intent();
			Bundle bundle44 = new Bundle();
			bundle44.putString("id", "44");
			bundle44.putString("name", "大四");
			in44.putExtras(bundle44);
			setResult(Activity.RESULT_OK, in44);
			finish();
			break;
		// Any other clicked id is ignored and the screen stays open.
		default:
			break;
		}
	}

	/**
	 * TCAgent.onResume here and TCAgent.onPause below bracket each period the screen is in the
	 * foreground, each after its super call; the two calls must stay paired.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
    
}
