/*
 * Collects the grade, semester and subject for a new study note, then posts them to the
 * STUDYNOTEADD endpoint. Each choice goes into paraMap as it is made. Grade and subject come back
 * from picker activities through onActivityResult, and the semester comes from a popup with two
 * buttons. Save checks that all three keys are present before sending the request. On success the
 * screen returns RESULT_OK to its caller and closes.
 */
package com.talrorel.student.studynote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ClassUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.talrorel.student.selector.GradeSelectActvity;
import com.talrorel.student.selector.SubjectSelectActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class StudyNoteAddActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnBack;
	private EditText etName;
	private TextView tvGrade;
	private TextView tvSemester;
	private TextView tvSubject;
	private Button btnSave;
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * The semester popup that is currently shown. Its button handlers dismiss it through this
	 * field.
	 */
	PopupWindow popupWindow;
	/**
	 * The request body built up by the form, holding studentclass, studentterm and teachersubject.
	 * No other keys are sent.
	 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	private final int GRADE = 1;
	private final int SUBJECT = 2;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_studynote_add);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (ImageButton) findViewById(R.id.back);
		etName = (EditText) findViewById(R.id.name);
		// The name field is hidden, so no name is added to the request.
		etName.setVisibility(View.GONE);
		tvGrade = (TextView) findViewById(R.id.grade);
		tvSemester = (TextView) findViewById(R.id.semester);
		tvSubject = (TextView) findViewById(R.id.subject);
		btnSave = (Button) findViewById(R.id.save);
	}

	@Override
	public void initializeData() {
		// Prefills the grade from the stored user info when a class is set. A value of 0 leaves
		// the grade unset, so Save asks for it. The prefill stores the numeric class, while the
		// grade picker stores its id as a string.
		if(UserInfoUtils.getUserInfo(this).getStudentClass() != 0){
			paraMap.put("studentclass", UserInfoUtils.getUserInfo(this).getStudentClass());
			tvGrade.setText(""+ClassUtils.getGrade(UserInfoUtils.getUserInfo(this).getStudentClass()));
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
			Intent gradeIntent = new Intent(StudyNoteAddActivity.this, GradeSelectActvity.class);
			startActivityForResult(gradeIntent, GRADE);
			break;
		case R.id.semester:
			// A new popup is inflated on every tap. It fills the screen and is shown at the bottom
			// of the root layout.
			View view = getLayoutInflater().inflate(R.layout.dialog_semester, null);
			Button btnCannel = (Button) view.findViewById(R.id.cannel);
			btnCannel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			Button btnLast = (Button) view.findViewById(R.id.lastterm);
			btnLast.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tvSemester.setText("上学期");
					// The term is sent as "1" for this button and as "2" for the other.
					paraMap.put("studentterm", "1");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			Button btnNext = (Button) view.findViewById(R.id.nextterm);
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tvSemester.setText("下学期");
					paraMap.put("studentterm", "2");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setTouchable(true);
			popupWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.subject:
			Intent in = new Intent(StudyNoteAddActivity.this, SubjectSelectActivity.class);
			startActivityForResult(in, SUBJECT);
			break;
		case R.id.save:
			// The checks run in form order, so only the first missing choice is reported. For
			// example, with the grade set and nothing else, the toast asks for the semester.
			if(!paraMap.containsKey("studentclass")){
				showToast("请选择年级");
				return;
			}
			if(!paraMap.containsKey("studentterm")){
				showToast("请选择学期");
				return;
			}
			if(!paraMap.containsKey("teachersubject")){
				showToast("请选择学科");
				return;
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
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The request carries only the collected fields, without the user id that the list
				// requests add.
				map.putAll(paraMap);
				try {
					return JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYNOTEADD, 0, map, null);
				} catch (Exception e) {
					return ErrorToastUtils.errorString2map(e.getMessage());
				}
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals(result.get("errorCode") + "")) {
					showToast("添加成功");
					// StudyNoteListActivity reloads its first page when it receives this
					// RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					// Server errors and caught exceptions both show errorStr here, and the form
					// keeps its choices.
					showToast(result.get("errorStr") + "");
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
			// A cancelled picker leaves the earlier grade in place.
			if(resultCode == RESULT_OK){
				Bundle b = data.getExtras();
				tvGrade.setText(b.getString("name"));
				paraMap.put("studentclass", b.getString("id"));
			}
			break;
		case SUBJECT:
			if(resultCode == RESULT_OK){
				Bundle b = data.getExtras();
				tvSubject.setText(b.getString("name"));
				// The subject is sent by its display name, while the grade is sent by its id.
				paraMap.put("teachersubject", b.getString("name"));
			}
			break;
		default:
			break;
		}
	}
	 @Override
		protected void onResume() {
			super.onResume();
			// Paired resume and pause calls tell TCAgent when this screen is shown and when it is
			// left.
			TCAgent.onResume(this);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			TCAgent.onPause(this);
		}

}
