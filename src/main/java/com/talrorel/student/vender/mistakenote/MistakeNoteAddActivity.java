/*
 * Collects grade, semester and subject for a new mistake note and posts them to the server,
 * closing with RESULT_OK on success so the caller can reload. Each picker writes into the shared
 * paraMap: grade and subject come back through onActivityResult from selector activities, and the
 * semester comes from a bottom popup. A stored student class prefills the grade in initializeData.
 * Save checks the three keys in order and only then starts doAddMistakeNote, whose background
 * thread sends a copy of paraMap. The name field is hidden and not read anywhere here.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MistakeNoteAddActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout btnBack;
	private EditText etName;
	private TextView tvGrade, tvSemester, tvSubject;
	private Button btnSave;

	/**
	 * One dialog shared by every save request; it is shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private ProgressDialog dg;

	/**
	 * Semester chooser; each tap on the semester field replaces it with a new instance, so the
	 * dismiss handlers act on the latest one.
	 */
	PopupWindow popupWindow;

	/**
	 * 网络请求方法
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Request parameters keyed by the server field names studentclass, studentterm and
	 * teachersubject; save requires all three keys, and a later pick for the same key overwrites
	 * the earlier value.
	 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mistakenote_add);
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
		btnBack.setOnClickListener(this);
		tvGrade.setOnClickListener(this);
		tvSemester.setOnClickListener(this);
		tvSubject.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// A student class of 0 is treated as unset, which leaves the grade empty so save will ask
		// for it; otherwise the stored class is both queued for sending and shown as its grade
		// text.
		if (UserInfoUtils.getUserInfo(MistakeNoteAddActivity.this)
				.getStudentClass() != 0) {
			paraMap.put("studentclass", UserInfoUtils
					.getUserInfo(MistakeNoteAddActivity.this).getStudentClass());
			tvGrade.setText("" + ClassUtils.getGrade(UserInfoUtils
					.getUserInfo(MistakeNoteAddActivity.this).getStudentClass()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.grade:
			Intent gradeIntent = new Intent(MistakeNoteAddActivity.this,
					GradeSelectActvity.class);
			startActivityForResult(gradeIntent, GRADE);
			break;
		case R.id.semester:
			// A fresh popup view is inflated on every tap, so its button listeners are bound to
			// the popup created just below.
			View view = getLayoutInflater().inflate(R.layout.dialog_semester,
					null);
			Button btnCannel = (Button) view.findViewById(R.id.cannel);
			btnCannel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			Button btnLast = (Button) view.findViewById(R.id.lastterm);
			btnLast.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tvSemester.setText("上学期");
					// Term codes sent to the server: "1" for the lastterm button and "2" for the
					// nextterm button.
					paraMap.put("studentterm", "1");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			Button btnNext = (Button) view.findViewById(R.id.nextterm);
			btnNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tvSemester.setText("下学期");
					paraMap.put("studentterm", "2");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			// -1 for width and height equals MATCH_PARENT, so the sheet fills the screen and is
			// anchored at the bottom of the layout view.
			popupWindow = new PopupWindow(view, -1, -1);
			popupWindow.setTouchable(true);
			popupWindow.showAtLocation(findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.subject:
			Intent intent = new Intent(MistakeNoteAddActivity.this,
					SubjectSelectActivity.class);
			startActivityForResult(intent, SUBJECT);
			break;
		case R.id.save:
			// Checks run grade, then semester, then subject, so only the first missing choice is
			// reported; only the key's presence is tested, not its value.
			if (!paraMap.containsKey("studentclass")) {
				showToast("请选择年级");
			} else if (!paraMap.containsKey("studentterm")) {
				showToast("请选择学期");
			} else if (!paraMap.containsKey("teachersubject")) {
				showToast("请选择学科");
			} else {
				doAddMistakeNote();
			}
			break;
		}
	}

	private void doAddMistakeNote() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// Copies paraMap so the request uses a snapshot rather than the map the UI thread
				// may still change.
				Map<String, Object> map = new HashMap<String, Object>();
				map.putAll(paraMap);
				Map<String, Object> maps = null;
				try {
					maps = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKENOTEADD, 0, map, null);
				} catch (Exception e) {
					// A thrown error is turned into a map by ErrorToastUtils, so onPostExecute
					// reads errorCode and errorStr the same way whether or not the call threw.
					maps = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return maps;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Prefixing with "" lets a numeric 0 and the string "0" both count as success; any
				// other code, including a missing one that prints as "null", shows errorStr
				// instead.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("添加成功");
					// RESULT_OK tells the list screen to reload its first page.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}

	/**
	 * Request codes for the two selector screens, matched again in onActivityResult.
	 */
	private final int GRADE = 1, SUBJECT = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GRADE:
			// A cancelled pick leaves the earlier choice in place.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				tvGrade.setText(bundle.getString("name"));
				// The grade key receives the selector's id, while the subject branch below stores
				// the selector's name string as teachersubject.
				paraMap.put("studentclass", bundle.getString("id"));
			}
			break;
		case SUBJECT:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				tvSubject.setText(bundle.getString("name"));
				paraMap.put("teachersubject", bundle.getString("name"));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session hooks, paired between onResume and onPause.
		TCAgent.onResume(MistakeNoteAddActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(MistakeNoteAddActivity.this);
	}
}
