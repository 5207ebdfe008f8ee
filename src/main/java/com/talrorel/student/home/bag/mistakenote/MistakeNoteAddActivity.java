/*
 * Lets a student add a mistake-note entry by choosing a grade, a term and a subject, then posting
 * those choices to the server. Arrow icons, labels and two grid views share one click handler and
 * one item-click handler. These switch which chooser panel is visible and write each pick into the
 * shared requestParams map under the keys studentclass, studentterm and teachersubject. A term can
 * also be picked from a popup, and a grade or subject can arrive through onActivityResult. Save
 * checks that all three keys are filled, then submitMistake posts a copy of the map off the UI
 * thread and finishes the screen with RESULT_OK on success.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.api.common.response.Student;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title MistakeNoteAddActivity
 * @package com.talrorel.student.home.bag.mistakenote
 * @use 新增错题
 */
public class MistakeNoteAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Shown by the submit task before the request starts and dismissed when its result is handled.
	 */
	private ProgressDialog progressDialog; 
	/**返回*/
	private RelativeLayout backLayout;
	/**错题名称*/
	private EditText nameInput;
	/**年级*/
	private TextView gradeText;
	/**学期*/
	private TextView semesterText;
	/**学期  下*/
	private ImageView downArrow;
	/**学期 上*/
	private ImageView upArrow;
	/**学科*/
	private TextView subjectText;
	/**保存*/
	private Button saveButton;
	/**提交任务*/
	private AsyncTask<String, String, Map<String, Object>> submitTask;
	/**上下学期选择布局*/
	private LinearLayout semesterLayout;
	/**请求参数*/
	private Map<String, Object> requestParams = new HashMap<String, Object>();
	/**弹出框*/
	PopupWindow popupWindow;
	/**上下文*/
	private Context context;
	/**选择年级请求*/
	private final int REQUEST_GRADE = 1;
	/**选择科目请求*/
	private final int REQUEST_SUBJECT = 2;
	/**年级*/
	private List<String> gradeList = new ArrayList<String>();
	/**年级布局*/
	private GridView gradeGrid;
	/**科目*/
	private List<String> subjectList = new ArrayList<String>();
	/**科目布局*/
	private GridView subjectGrid;
	/**年级适配*/
	private GradeAdapter gradeAdapter;
	/**科目适配*/
	private SubjectAdapter subjectAdapter;
	/**其他科目输入*/
	private EditText otherSubjectInput;
	/**选择年级*/
	private ImageView gradeArrow;
	/**选择科目*/
	private ImageView subjectArrow;
	/**选择学期*/
	private ImageView sessionArrow;
	/**
	 * Sets the layout. It must run before initViews, because every findViewById there looks up a
	 * view in this layout.
	 */
	@Override
	public void initData() {
		setContentView(R.layout.activity_mistakenote_add);
	}

	@Override
	public void initViews() {
		progressDialog = new ProgressDialog(this);
		
		backLayout = (RelativeLayout) findViewById(R.id.back);
		nameInput = (EditText) findViewById(R.id.name);
		//隐藏名字
		nameInput.setVisibility(View.GONE);
		
		gradeText = (TextView) findViewById(R.id.grade);
		semesterText = (TextView) findViewById(R.id.semester);
		subjectText = (TextView) findViewById(R.id.subject);
		saveButton = (Button) findViewById(R.id.save);
		
		context = this;
		semesterLayout = (LinearLayout) findViewById(R.id.ll_semester);
		upArrow = (ImageView) findViewById(R.id.iv_up);
		upArrow.setOnClickListener(this);
		downArrow = (ImageView) findViewById(R.id.iv_down);
		downArrow.setOnClickListener(this);
		gradeArrow = (ImageView) findViewById(R.id.iv_grade);
		gradeArrow.setOnClickListener(this);
		sessionArrow = (ImageView) findViewById(R.id.iv_session);
		sessionArrow.setOnClickListener(this);
		// The free-text subject field starts disabled with its cursor hidden. It becomes editable
		// only when the last cell of the subject grid is picked.
		otherSubjectInput = (EditText) findViewById(R.id.et_other_subject);
		//不用获取焦点
		otherSubjectInput.setCursorVisible(false);
		otherSubjectInput.setEnabled(false);
		subjectArrow = (ImageView) findViewById(R.id.iv_subject);
		subjectArrow.setOnClickListener(this);
		
		// Replaces the empty initial list with a fixed-size list backed by the resource array.
		// GradeAdapter reads this field on every getCount and getItem call.
		gradeList = Arrays.asList(getResources().getStringArray(R.array.grade_list));
		
		gradeGrid = (GridView) findViewById(R.id.gv_grade);
		gradeAdapter = new GradeAdapter();
		gradeGrid.setAdapter(gradeAdapter);
		// Refreshes the grid right after the adapter is attached, so the loaded entries are drawn.
		// An empty array skips the refresh and leaves the grid blank.
		if(gradeList.size() > 0){
			gradeAdapter.notifyDataSetChanged();
		}
		gradeGrid.setOnItemClickListener(this);
		
		// Loaded the same way as the grades. The position of the last entry is treated as the
		// free-text subject choice in onItemClick.
		subjectList = Arrays.asList(getResources().getStringArray(R.array.subject_list));
		
		subjectGrid = (GridView) findViewById(R.id.gv_subject);
		subjectAdapter = new SubjectAdapter();
		subjectGrid.setAdapter(subjectAdapter);
		if(subjectList.size() > 0){
			subjectAdapter.notifyDataSetChanged();
		}
		subjectGrid.setOnItemClickListener(this);
	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		// Pre-fills the grade from the saved student, so the user may not need to pick one before
		// saving.
		Student st = UserInfoPreferences.getInstance().readStudent();
		if (st != null && st.getStdntClass() != null) {
			// A stored class value above 50 blanks the label and adds no studentclass entry, so
			// save asks for a grade until one is picked from the grid.
			if(st.getStdntClass() > 50){
				gradeText.setText("");
			}else{
				// Stored as a string. For example, class 3 is stored as "3".
				requestParams.put("studentclass", st.getStdntClass() + "");
				gradeText.setText(CommonUtils.getGradeName(st.getStdntClass()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case shows at most one of the three chooser panels (grade grid, subject grid, term
		// layout) and hides the others.
		switch (v.getId()) {
		// Only the icon has this handler attached here. The subject label case fires only if some
		// other code registers a listener on it.
		case R.id.iv_subject:
		case R.id.subject:
			gradeGrid.setVisibility(View.GONE);
			subjectGrid.setVisibility(View.VISIBLE);
			semesterLayout.setVisibility(View.GONE);
			break;
			
		// Hides the soft keyboard before finishing, using the same check as hideKeyboard, so the
		// keyboard does not stay up over the previous screen.
		case R.id.back:
			//隐藏键盘
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			this.finish();
			break;
		case R.id.iv_grade:
		case R.id.grade:
			gradeGrid.setVisibility(View.VISIBLE);
			subjectGrid.setVisibility(View.GONE);
			semesterLayout.setVisibility(View.GONE);
			hideKeyboard();
			// Hides the cursor of the free-text subject field so it no longer looks active while
			// another panel is open.
			otherSubjectInput.setCursorVisible(false);
			break;
		
		case R.id.iv_session:
			semesterLayout.setVisibility(View.VISIBLE);
			gradeGrid.setVisibility(View.GONE);
			subjectGrid.setVisibility(View.GONE);
			hideKeyboard();
			otherSubjectInput.setCursorVisible(false);
			break;
		// Builds the popup again on every tap. Its three buttons write to the same popupWindow
		// field, so each one dismisses the latest popup.
		case R.id.semester:// 选择学期
			View contentView = getLayoutInflater().inflate(R.layout.dialog_semester, null);
			// 取消
			Button canncelButton = (Button) contentView.findViewById(R.id.cannel);
			canncelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

			// 上学期
			Button lastterm = (Button) contentView.findViewById(R.id.lastterm);
			lastterm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					semesterText.setText("上学期");
					// Term codes are "1" for 上学期 and "2" for 下学期. The arrow icons below write the
					// same codes.
					requestParams.put("studentterm", "1");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});

			// 下学期
			Button nextterm = (Button) contentView.findViewById(R.id.nextterm);
			nextterm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					semesterText.setText("下学期");
					requestParams.put("studentterm", "2");
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			// Fills the parent and passes focusable true, so the popup takes key and touch input
			// while it is open.
			popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, true);

			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable, so touches outside the
			// popup can dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_up:
			semesterText.setText("上学期");
			requestParams.put("studentterm", "1");
			semesterLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_down:
			semesterText.setText("下学期");
			requestParams.put("studentterm", "2");
			semesterLayout.setVisibility(View.GONE);
			break;
		case R.id.save:// 提交错题
			// Checks run in the order grade, term, subject. The first missing value shows a toast
			// and stops the save.
			if (!requestParams.containsKey("studentclass")) {
				showToast("请选择年级");
				return;
			}
			if (!requestParams.containsKey("studentterm")) {
				showToast("请选择学期");
				return;
			}
			
			// Typed or grid-filled text in the subject field wins over any teachersubject set
			// earlier, for example by onActivityResult.
			if (!TextUtils.isEmpty(otherSubjectInput.getText())) {
				requestParams.put("teachersubject",otherSubjectInput.getText().toString());
			} else {
				// An empty field falls back to a teachersubject value that is already in the map.
				if (!requestParams.containsKey("teachersubject")) {
					showToast("请选择学科");
					return;
				}
			}
			submitMistake();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 提交错题
	 */
	private void submitMistake(){
		// The request runs in doInBackground. onPreExecute and onPostExecute run on the UI thread
		// and drive the progress dialog.
		submitTask = new AsyncTask<String, String, Map<String, Object>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String,Object> result = sendRequest(params);
				return result;
			}
			
			protected void onPostExecute(Map<String, Object> result) {
				handleResponse(result);
			};
			
			/**
			 * 发送请求
			 */
			protected Map<String,Object> sendRequest(String... params){
				Map<String,Object> paras = new HashMap<String, Object>();
				// Sends a copy of requestParams, so later taps that change the map do not alter
				// the request that is already being sent.
				paras.putAll(requestParams);
				Map<String,Object> result= null;
				try {
					result = JsonUtil.request(ApiConfig.mistakeNoteAddUrl, 0, paras, null);
				} catch (Exception e) {
					// An exception is turned into an error map, so handleResponse gets a map in
					// this case as well.
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}
			
			/**
			 * 处理返回结果
			 */
			protected void handleResponse(Map<String, Object> result){
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Compares as text. For example, an errorCode of Integer 0 becomes "0" and counts
				// as success, while a missing errorCode becomes "null" and takes the error branch.
				if ("0".equals(result.get("errorCode") + "")) {
					showToast("添加成功");
					setResult(Activity.RESULT_OK);
					MistakeNoteAddActivity.this.finish();
				} else {
					// Shows the server's errorStr, or "null" if the response has none.
					showToast(result.get("errorStr") + "");
				}
			}
		};
		submitTask.execute("do");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 tell apart results from a grade picker and a subject picker.
		// Results from other request codes are ignored.
		switch (requestCode) {
		case REQUEST_GRADE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				gradeText.setText(bundle.getString("name"));
				// The grade id from the returned bundle becomes studentclass, while its name
				// becomes the label text.
				requestParams.put("studentclass", bundle.getString("id"));
			}
			break;
		case REQUEST_SUBJECT:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				subjectText.setText(bundle.getString("name"));
				// The subject name is used both as the label text and as the value sent to the
				// server.
				requestParams.put("teachersubject", bundle.getString("name"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 年级适配
	 */
	class GradeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gradeList.size();
		}

		@Override
		public Object getItem(int position) {
			return getGrade(position);
		}
		
		public String getGrade(int position){
			return gradeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, since the list has no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GradeHolder holder = null;
			// Inflates a new cell and its holder only when no recycled view is passed in. A
			// recycled view reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.adapter_grade, null);
				holder = new GradeHolder();
				holder.gradeLabel = (TextView) convertView.findViewById(R.id.tv_grade);
				convertView.setTag(holder);
			}else{
				holder = (GradeHolder) convertView.getTag();
			}
			String grade = getGrade(position);
			// Colors cells in bands by position: 0–5, 6–8, 9–11, and 12 or higher. For example,
			// position 7 gets the sign_chu_zhong color.
			if(position < 6){
				holder.gradeLabel.setTextColor(context.getResources().getColor(R.color.sign_period_color));
			}else if(position < 9){
				holder.gradeLabel.setTextColor(context.getResources().getColor(R.color.sign_chu_zhong));
			}else if(position < 12){
				holder.gradeLabel.setTextColor(context.getResources().getColor(R.color.sign_gao_zhong));
			}else{
				holder.gradeLabel.setTextColor(context.getResources().getColor(R.color.sign_da_xue));
			}
			holder.gradeLabel.setText(grade);
			return convertView;
		}
		
		public class GradeHolder{
			/**标签*/
			private TextView gradeLabel;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One handler serves both grids, so it uses the parent view's id to tell them apart.
		if(parent.getId() == R.id.gv_grade){
			gradeText.setText(gradeAdapter.getGrade(position));
			// Stores the id that CommonUtils maps from this position, not the text shown on the
			// label.
			requestParams.put("studentclass", CommonUtils.getGradeId(position));
		}else if(parent.getId() == R.id.gv_subject){
			// The last cell opens the free-text field and shows the keyboard. Its text is cleared,
			// so save finds the subject only once the user types one.
			if(position == subjectList.size() - 1){
				subjectGrid.setVisibility(View.GONE);
				otherSubjectInput.setEnabled(true);
				otherSubjectInput.requestFocus();
				otherSubjectInput.setCursorVisible(true);
				otherSubjectInput.setText("");
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(otherSubjectInput, 0); 
			}else{
				otherSubjectInput.setEnabled(false);
				// Any other cell fills the now-disabled field with the subject name, so the check
				// in save picks it up.
				otherSubjectInput.setText(subjectAdapter.getSubject(position));
				//给参数赋值
				requestParams.put("teachersubject", otherSubjectInput.getText().toString());
			}
		}
	}

	/**
	 * Subject cells show only an icon. Each icon is chosen from its position through
	 * CommonUtils.getSubjectIcon.
	 */
	class SubjectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return subjectList.size();
		}

		@Override
		public Object getItem(int position) {
			return getSubject(position);
		}
		
		public String getSubject(int position){
			return subjectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubjectHolder holder = null;
			if (convertView == null) {
				// Uses the same recycle-and-holder pattern as GradeAdapter.
				convertView = View.inflate(context, R.layout.adapter_subject, null);
				holder = new SubjectHolder();
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv_subject);
				convertView.setTag(holder);
			}else{
				holder = (SubjectHolder) convertView.getTag();
			}
			holder.iconView.setImageResource(CommonUtils.getSubjectIcon(position));
			return convertView;
		}
		
		public class SubjectHolder{
			private ImageView iconView;
		}
	}
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(){
		// Does nothing when no view has focus or the focused view is not attached to a window.
		if (this.getCurrentFocus() != null) {
			if (this.getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
