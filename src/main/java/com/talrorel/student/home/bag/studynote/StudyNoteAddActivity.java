/*
 * Collects a grade, a term and a subject for a new study note, then posts them to the study-note
 * add endpoint. Each picker writes into the shared formData map under the keys studentclass,
 * studentterm and teachersubject, while onClick switches which picker panel is visible. The save
 * click checks those keys in that order and lets a non-empty free-text subject override the stored
 * one. submit then sends a copy of formData on a background task. On an error code of 0 the
 * activity returns RESULT_OK and closes; otherwise the server's error text is shown and the form
 * stays open.
 */
package com.talrorel.student.home.bag.studynote;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class StudyNoteAddActivity extends BaseActivity implements
		OnClickListener,OnItemClickListener
{
	private AsyncTask<String, String, Map<String, Object>> asyncTask;
	private ProgressDialog progressDialog;
	private RelativeLayout backLayout;
	private EditText nameEditText;
	private TextView gradeText;
	private Button saveButton;

	private GradeAdapter gradeAdapter;

	/**
	 * Form fields sent with the add request. The save check only tests whether each key is
	 * present, so a key stays valid once set until something overwrites it.
	 */
	private Map<String, Object> formData = new HashMap<String, Object>();
	/**
	 * Request codes matched in onActivityResult; they must differ so that grade and subject
	 * results can be told apart.
	 */
	private final int gradeRequestCode = 1;
	private List<String> gradeList = new ArrayList<String>();
	private List<String> subjectList = new ArrayList<String>();
	private GridView gradeGrid;
	private ImageView upButton;
	private ImageView downButton;
	private TextView semesterText;
	private LinearLayout semesterLayout;
	private Context context;
	private ImageView gradeIcon;
	private ImageView sessionIcon;
	private ImageView subjectIcon;
	private EditText otherSubjectEditText;
	private GridView subjectGrid;
	private SubjectAdapter subjectAdapter;
	private final int subjectRequestCode = 2;
	private TextView subjectText;
	/**
	 * Kept as a field so the button listeners, which are built inside onClick before the window
	 * exists, can dismiss it later.
	 */
	PopupWindow popupWindow;

	@Override
	public void initData()
	{
		this.setContentView(R.layout.activity_studynote_add);
	}

	@Override
	public void initViews()
	{
		progressDialog = new ProgressDialog(this);
		backLayout = (RelativeLayout) this.findViewById(R.id.back);
		nameEditText = (EditText) this.findViewById(R.id.name);
		// The name box starts hidden and nothing here shows it again, so no name is ever put into
		// formData.
		nameEditText.setVisibility(View.GONE);
		gradeText = (TextView) this.findViewById(R.id.grade);
		semesterText = (TextView) this.findViewById(R.id.semester);
		saveButton = (Button) this.findViewById(R.id.save);
		this.context = this;
		this.semesterLayout = (LinearLayout) this
				.findViewById(R.id.ll_semester);
		this.upButton = (ImageView) this.findViewById(R.id.iv_up);
		this.upButton.setOnClickListener(this);
		this.downButton = (ImageView) this.findViewById(R.id.iv_down);
		this.downButton.setOnClickListener(this);
		this.gradeIcon = (ImageView) this.findViewById(R.id.iv_grade);
		this.gradeIcon.setOnClickListener(this);
		this.sessionIcon = (ImageView) this.findViewById(R.id.iv_session);
		this.sessionIcon.setOnClickListener(this);
		this.otherSubjectEditText = (EditText) this
				.findViewById(R.id.et_other_subject);
		// The free-text subject box stays disabled until the last subject tile is tapped in
		// onItemClick.
		otherSubjectEditText.setCursorVisible(false);
		otherSubjectEditText.setEnabled(false);
		this.subjectIcon = (ImageView) this.findViewById(R.id.iv_subject);
		subjectIcon.setOnClickListener(this);
		
		// Grid contents come from string-array resources. Arrays.asList gives a fixed-size list,
		// and the adapters only read from it.
		this.gradeList = Arrays.asList(getResources().getStringArray(
				R.array.grade_list));
		this.gradeGrid = (GridView) this.findViewById(R.id.gv_grade);
		this.gradeAdapter = new GradeAdapter();
		this.gradeGrid.setAdapter(gradeAdapter);
		if (gradeList.size() > 0)
		{
			gradeAdapter.notifyDataSetChanged();
		}
		this.gradeGrid.setOnItemClickListener(this);
		
		this.subjectList = Arrays.asList(getResources().getStringArray(
				R.array.subject_list));
		this.subjectGrid = (GridView) this.findViewById(R.id.gv_subject);
		this.subjectAdapter = new SubjectAdapter();
		this.subjectGrid.setAdapter(subjectAdapter);
		if (subjectList.size() > 0)
		{
			subjectAdapter.notifyDataSetChanged();
		}
		this.subjectGrid.setOnItemClickListener(this);
	}

	@Override
	public void initListeners()
	{
		// Prefills the grade from the stored student profile. A class value above 50 leaves the
		// label blank and formData without studentclass, so a grade must be picked before saving.
		// Otherwise the value is stored as is and its display name is shown.
		Student student = UserInfoPreferences.getInstance().readStudent();
		if(student != null && student.getStdntClass() != null)
		{
			if(student.getStdntClass() > 50)
			{
				this.gradeText.setText("");
			}
			else
			{
				formData.put("studentclass", student.getStdntClass());
				this.gradeText.setText(CommonUtils.getGradeName(student.getStdntClass()));
			}
		}
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0)
	{
		// Each picker branch shows at most one panel (grade grid, subject grid or term row) and
		// hides the others.
		switch (arg0.getId())
		{
		// 返回
		case R.id.back:
			this.hideKeyboard();
			this.finish();
			break;
		case R.id.grade:
		case R.id.iv_grade:
			this.gradeGrid.setVisibility(View.VISIBLE);
			this.subjectGrid.setVisibility(View.GONE);
			this.semesterLayout.setVisibility(View.GONE);
			this.hideKeyboard();
			this.otherSubjectEditText.setCursorVisible(false);
			break;
		case R.id.iv_session:
			this.semesterLayout.setVisibility(View.VISIBLE);
			this.gradeGrid.setVisibility(View.GONE);
			this.subjectGrid.setVisibility(View.GONE);
			this.hideKeyboard();
			this.otherSubjectEditText.setCursorVisible(false);
			break;
		case R.id.semester:
			// Builds a full-screen term chooser on each click. Its two term buttons write the same
			// label and value pairs as the up and down icons.
			View pop = getLayoutInflater().inflate(R.layout.dialog_semester,null);
			
			Button cannelBtn = (Button)pop.findViewById(R.id.cannel);
			cannelBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(popupWindow != null)
					{
						popupWindow.dismiss();
					}
				}
			});
			Button lastTerm = (Button)pop.findViewById(R.id.lastterm);
			lastTerm.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					semesterText.setText("上学期");
					formData.put("studentterm", "1");
					if(popupWindow != null)
					{
						popupWindow.dismiss();
					}
				}
			});
			Button nextTerm = (Button)pop.findViewById(R.id.nextterm);
			nextTerm.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					semesterText.setText("下学期");
					formData.put("studentterm", "2");
					if(popupWindow != null)
					{
						popupWindow.dismiss();
					}
				}
			});
			popupWindow = new PopupWindow(pop,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);  
            // 设置PopupWindow弹出窗体可点击  
            popupWindow.setTouchable(true);  
            // 设置PopupWindow外部可点击  
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that the outside-touch setting takes effect, letting
            // a tap outside the content dismiss the window.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchored at the bottom of the root layout. Because both sizes are MATCH_PARENT, the
			// window covers the whole screen.
			popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			break;
		// The term is stored as the string "1" or "2", the same values the popup buttons use.
		case R.id.iv_up:
			this.semesterText.setText("上学期");
			formData.put("studentterm", "1");
			this.semesterLayout.setVisibility(View.GONE);
			break;
		case R.id.iv_down:
			this.semesterText.setText("下学期");
			formData.put("studentterm", "2");
			this.semesterLayout.setVisibility(View.GONE);
			break;
		case R.id.subject:
		case R.id.iv_subject:
			this.gradeGrid.setVisibility(View.GONE);
			this.subjectGrid.setVisibility(View.VISIBLE);
			this.semesterLayout.setVisibility(View.GONE);
			break;
		case R.id.save:
			// The checks run in order: grade, then term, then subject. The first missing one shows
			// its prompt and ends the save without sending a request.
			if (!formData.containsKey("studentclass"))
			{
				showToast("请选择年级");
				break;
			}
			if (!formData.containsKey("studentterm"))
			{
				showToast("请选择学期");
				break;
			}

			// A non-empty free-text box wins over any stored subject. For example, tapping a tile
			// sets both the box and teachersubject to that tile's name, so the else branch just
			// writes the same name again. If the box is empty, a subject stored earlier still
			// passes the check.
			if (TextUtils.isEmpty(otherSubjectEditText.getText()))
			{
				if (!formData.containsKey("teachersubject"))
				{
					showToast("请选择学科");
					break;
				}
			}
			else
			{
				formData.put("teachersubject", otherSubjectEditText.getText().toString());
			}
			
			this.submit();
			break;
		}
	}

	/**
	 * getCurrentFocus returns null when no view has focus, so both checks are needed before the
	 * input manager is asked to hide the keyboard.
	 */
	private void hideKeyboard()
	{
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null)
		{
			InputMethodManager manager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void submit()
	{
		// Each save creates a new task; the field only ever holds the most recent one.
		asyncTask = new AsyncTask<String, String, Map<String, Object>>()
		{
			@Override
			protected Map<String, Object> doInBackground(String... params)
			{
				return sendRequest(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result)
			{
				showResult(result);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				progressDialog.show();
			}

			protected Map<String, Object> sendRequest(String... params)
			{
				// The request is built from a new map filled from formData rather than from
				// formData itself.
				Map<String, Object> queryMap = new HashMap<String, Object>();
				queryMap.putAll(formData);
				Map<String, Object> result = null;
				try
				{
					result = JsonUtil.request(ApiConfig.studyNoteAddUrl, 0,
							queryMap, null);
				}
				catch (Exception e)
				{
					// Any exception, such as a network failure, is turned into an error map so
					// that showResult still gets a result and dismisses the dialog.
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void showResult(Map<String, Object> result)
			{
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Concatenating with an empty string turns a missing code into "null" and a number
				// into its text, so only a code of 0 counts as success.
				String errorCode = result.get("errorCode") + "";

				if(("0").equals(errorCode))
				{
					showToast("添加成功");
					// RESULT_OK makes the calling list screen reload its first page.
					StudyNoteAddActivity.this.setResult(Activity.RESULT_OK);
					StudyNoteAddActivity.this.finish();
				}
				else
				{
					showToast(result.get("errorStr") + "");
				}
			}
		};

		// The single parameter is passed through to sendRequest but is not read there.
		String[] params =
		{ "do" };
		asyncTask.execute(params);
	}



	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		// Handles results from pickers started with the two request codes. The returned extras
		// carry name for display, plus id (grade) or name (subject) as the form value. Other codes
		// and non-OK results change nothing.
		super.onActivityResult(arg0, arg1, arg2);
		switch (arg0)
		{
		case gradeRequestCode:
			if (arg1 == Activity.RESULT_OK)
			{
				Bundle bundle = arg2.getExtras();
				gradeText.setText(bundle.getString("name"));
				formData.put("studentclass", bundle.getString("id"));
			}
			break;
		case subjectRequestCode:
			if (arg1 == Activity.RESULT_OK)
			{
				Bundle bundle = arg2.getExtras();
				subjectText.setText(bundle.getString("name"));
				formData.put("teachersubject", bundle.getString("name"));
			}
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Backs the grade grid with gradeList; each item id is simply its position.
	 */
	class GradeAdapter extends BaseAdapter
	{
		public class GradeViewHolder
		{
			private TextView label;
		}

		@Override
		public Object getItem(int position)
		{
			return getGrade(position);
		}

		@Override
		public int getCount()
		{
			return gradeList.size();
		}

		public String getGrade(int position)
		{
			return gradeList.get(position);
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			GradeViewHolder holder = null;
			// When a recycled cell is passed in, its holder is reused, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null)
			{
				convertView = View.inflate(context,
						R.layout.adapter_grade, null);
				holder = new GradeViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tv_grade);
				convertView.setTag(holder);
			}
			else
			{
				holder = (GradeViewHolder) convertView.getTag();
			}
			String grade = getGrade(position);
			// Colours the label by position band, with 0–5, 6–8, 9–11 and 12 onward each using its
			// own colour. For example, position 7 falls in the second band.
			if (position < 6)
			{
				holder.label.setTextColor(context.getResources()
						.getColor(R.color.sign_period_color));
			}
			else if (position < 9)
			{
				holder.label.setTextColor(context.getResources()
						.getColor(R.color.sign_chu_zhong));
			}
			else if (position < 12)
			{
				holder.label.setTextColor(context.getResources()
						.getColor(R.color.sign_gao_zhong));
			}
			else
			{
				holder.label.setTextColor(context.getResources()
						.getColor(R.color.sign_da_xue));
			}
			holder.label.setText(grade);
			return convertView;
		}
	}

	/**
	 * Backs the subject grid. subjectList only sets the count; each cell shows an icon chosen by
	 * position, not by the list's text.
	 */
	class SubjectAdapter extends BaseAdapter
	{
		public class SubjectViewHolder
		{
			private ImageView icon;
		}

		@Override
		public Object getItem(int position)
		{
			return getSubject(position);
		}

		@Override
		public int getCount()
		{
			return subjectList.size();
		}

		public String getSubject(int position)
		{
			return subjectList.get(position);
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			SubjectViewHolder holder = null;
			if (convertView == null)
			{
				convertView = View.inflate(context,
						R.layout.adapter_subject, null);
				holder = new SubjectViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_subject);
				convertView.setTag(holder);
			}
			else
			{
				holder = (SubjectViewHolder) convertView.getTag();
			}
			holder.icon.setImageResource(CommonUtils.getSubjectIcon(position));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Both grids share this handler, so the parent's id decides which one was tapped.
		if(parent.getId() == R.id.gv_grade)
		{
			this.gradeText.setText(this.gradeAdapter.getGrade(position));
			// Stores the id CommonUtils gives for this position, while the label shows the list
			// text at the same position. The resource order and that mapping are therefore matched
			// by position only.
			this.formData.put("studentclass", CommonUtils.getGradeId(position));
		}
		else if(parent.getId() == R.id.gv_subject)
		{
			// 最后一项：手动输入其他学科
			if(position == (this.subjectList.size() - 1))
			{
				// Tapping the last tile hides the grid, then clears, enables and focuses the text
				// box and shows the keyboard. teachersubject is not removed here, so a subject
				// tapped earlier stays stored until text is typed.
				this.subjectGrid.setVisibility(View.GONE);

				this.otherSubjectEditText.setEnabled(true);
				this.otherSubjectEditText.requestFocus();
				this.otherSubjectEditText.setCursorVisible(true);
				this.otherSubjectEditText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(otherSubjectEditText, 0);
			}
			else
			{
				// Any other tile fills the disabled box with its name and stores that name. For
				// example, with eight subjects, positions 0–6 take this branch and position 7 is
				// the free-text tile.
				this.otherSubjectEditText.setEnabled(false);
				this.otherSubjectEditText.setText(this.subjectAdapter.getSubject(position));
				this.formData.put("teachersubject", this.otherSubjectEditText.getText().toString());
			}
		}
		
	}
}
