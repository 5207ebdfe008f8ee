/*
 * Lets a student create a study note by choosing a grade, a term and a subject and posting them to
 * the server. The choices collect in paraMap. The grade comes from the stored profile or
 * GradeSelectActvity and the subject from SubjectSelectActivity, both returned through
 * onActivityResult, while the term comes from a popup. Save checks that all three keys exist
 * before doAddStudyNote posts a copy of the map in an AsyncTask. A success reply sets RESULT_OK
 * and closes the screen, and any failure shows the returned error text.
 */
package com.talrorel.student.vender.studynote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.vender.selector.GradeSelectActvity;
import com.talrorel.student.vender.selector.SubjectSelectActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class StudyNoteAddActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout btnBack;
	private EditText etName;
	private TextView tvGrade;
	private TextView tvSemester;
	private TextView tvSubject;
	private Button btnSave;
	/**
	 * Keys studentclass, studentterm and teachersubject must all be present before saving; the
	 * studentclass value may be an Integer from the profile or a String id from the grade picker.
	 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	private AsyncTask<String, String, Map<String, Object>> task;
	private ProgressDialog dg;
	PopupWindow popupWindow;
	
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int GRADE = 1;
	private final int SUBJECT = 2;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studynote_add);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (RelativeLayout) findViewById(R.id.back);
		etName = (EditText) findViewById(R.id.name);
		etName.setVisibility(View.GONE);
		tvGrade = (TextView) findViewById(R.id.grade);
		tvSemester = (TextView) findViewById(R.id.semester);
		tvSubject = (TextView) findViewById(R.id.subject);
		btnSave = (Button) findViewById(R.id.save);
	}

	@Override
	public void initializeData() {
		// Relies on a saved profile, since getUserInfo returns null when no user id is stored; the
		// grade is pre-filled only for a nonzero class.
		if (UserInfoUtils.getUserInfo(this).getStudentClass() != 0) {
			paraMap.put("studentclass", UserInfoUtils.getUserInfo(this).getStudentClass());
			tvGrade.setText("" + ClassUtils.getGrade(UserInfoUtils.getUserInfo(this).getStudentClass()));
		}

		btnBack.setOnClickListener(this);
		tvGrade.setOnClickListener(this);
		tvSemester.setOnClickListener(this);
		tvSubject.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.grade:
			Intent gradeIntent = new Intent(this, GradeSelectActvity.class);
			startActivityForResult(gradeIntent, GRADE);
			break;
		case R.id.semester:
			// A new full-screen popup is built on each tap and replaces the popupWindow reference,
			// which its buttons dismiss.
			View view = getLayoutInflater().inflate(R.layout.dialog_semester, null);
			Button btnCannel = (Button) view.findViewById(R.id.cannel);
			btnCannel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});
			Button btnLast = (Button) view.findViewById(R.id.lastterm);
			btnLast.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tvSemester.setText("上学期");
					// Term code "1" for the first term and "2" for the second, stored as strings.
					paraMap.put("studentterm", "1");
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});
			Button btnNext = (Button) view.findViewById(R.id.nextterm);
			btnNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tvSemester.setText("下学期");
					paraMap.put("studentterm", "2");
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			popupWindow.setTouchable(true);
			popupWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.subject:
			Intent intent = new Intent(this, SubjectSelectActivity.class);
			startActivityForResult(intent, SUBJECT);
			break;
		case R.id.save:
			// Checks run grade, term, subject, and only the first missing one is reported.
			if (!paraMap.containsKey("studentclass")) {
				showToast("请选择年级");
				break;
			}
			if (!paraMap.containsKey("studentterm")) {
				showToast("请选择学期");
				break;
			}
			if (!paraMap.containsKey("teachersubject")) {
				showToast("请选择学科");
				break;
			}
			doAddStudyNote();
			break;
		default:
			break;
		}
	}

	private void doAddStudyNote() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... arg0) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Sends a snapshot of paraMap rather than the live map.
				map.putAll(paraMap);
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYNOTEADD, 0, map, null);
				} catch (Exception e) {
					// The exception message is turned into a result map, so onPostExecute reads
					// errorCode and errorStr for failures as for server replies.
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Comparing the string form means both Integer 0 and String "0" count as success;
				// a missing errorCode becomes "null" and fails.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("添加成功");
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GRADE:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				tvGrade.setText(bundle.getString("name"));
				// Stores the picker's "id" string, replacing any Integer taken from the profile.
				paraMap.put("studentclass", bundle.getString("id"));
			}
			break;
		
		case SUBJECT:
			if (resultCode == Activity.RESULT_OK) {
				Bundle subjectBundle = data.getExtras();
				tvSubject.setText(subjectBundle.getString("name"));
				// The subject is sent by its display name, not by an id.
				paraMap.put("teachersubject", subjectBundle.getString("name"));
			}
			break;
		
		default:
			break;
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Reports the resume to TCAgent, paired with TCAgent.onPause below.
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
