/*
 * A general single-field text editor. The caller configures it through intent extras: title,
 * original text, hint, single or multi-line, numeric keyboard, and an edit type that selects the
 * validation rule. The caller receives the edited text in the "results" extra with RESULT_OK. The
 * confirm text in the title bar runs the validation chain in onClick. finish hides the soft
 * keyboard however the screen closes.
 */
package com.talrorel.student;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.student.address.BaseTitleActivity;
import com.talrorel.student.common.CheckUtils;
import com.tendcloud.tenddata.TCAgent;

public class InfoEditActiviy extends BaseTitleActivity implements View.OnClickListener {
	private String title, hint, ori, type;
	private TextView titleTextView;
	private EditText editText;
	private int keyboardType;
	/**
	 * The default -1, used when there is no "edittype" extra, matches no validation rule, so any
	 * text is accepted.
	 */
	private int editType = -1;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_info_edit);
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		title = getIntent().getStringExtra("title");
		editText = (EditText) findViewById(R.id.info_edit_text);
		ori = getIntent().getStringExtra("ori");
		hint = getIntent().getStringExtra("hint");
		type = getIntent().getStringExtra("type");
		keyboardType = getIntent().getIntExtra("kb", 0);
		editType  = getIntent().getIntExtra("edittype",-1);
		// Any type other than "multi", including a missing one, gives a single-line field.
		if (type!=null && type.equals("multi")) {
			editText.setMinLines(3);
			editText.setSingleLine(false);
		}else{
			editText.setMaxLines(1);
			editText.setSingleLine(true);
		}
		// Only kb value 1 switches to a numeric keyboard; other values keep the layout's default
		// input type.
		if (keyboardType == 1) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if (hint != null){
			editText.setHint(hint);
		}
		if (ori != null){
			editText.setText(ori);
		}
		if (title != null){
			setTitleText(title);
		}
		
		// This runs after the type setting, so edit type 1 forces a single line even when "multi"
		// was requested.
		if (editType == 1) {
			editText.setMaxLines(1);
			editText.setSingleLine(true);
		}
		
		findViewById(R.id.activity_back).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.activity_right_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(getResources().getString(R.string.sure));
		textView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Focus is cleared before either action so that, in finish, getCurrentFocus reflects
		// whatever view still holds focus.
		editText.clearFocus();
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.activity_right_text:
			// Rules are tested in order, and only those for the current edit type can match. For
			// edit type 1, 21 characters shows the length toast and 20 characters is accepted.
			if (editType == 0 && editText.length() == 0) {
				showToast("您尚未填写");
			}else if (editType == 0 && !CheckUtils.isTeacherNO(""+editText.getText())) {
				showToast("学生号需要6-12位的数字或字母");
			}else if (editType == 1 && editText.length() > 20) {
				showToast("个性签名不要超过20个字");
			}else if (editType == 2 && editText.length() > 200) {
				showToast("适合人群不要超过200个字");
			}else if (editType == 3 && editText.length() > 15) {
				showToast("班级名称不要超过15个字");
			}else if (editType == 4 && editText.length() > 10) {
				showToast("班级名称不要超过10个字");
			}else if (editType == 5 && !CheckUtils.isTuijianNO(""+editText.getText())) {
				showToast("请填写正确的推荐码");
			}else{
				// Only this branch sets a result. Closing with the back button returns no result
				// to the caller.
				Intent mIntent = new Intent();
				mIntent.putExtra("results", editText.getText().toString());
				setResult(RESULT_OK, mIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// nothing may hold focus after clearFocus()
		View focus = getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
	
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
