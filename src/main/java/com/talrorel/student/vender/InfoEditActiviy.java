/*
 * Edits one text value that the caller configures through intent extras: title, original text,
 * hint, "multi" layout, numeric keyboard and an edit type. On confirm, the rule for the edit type
 * is checked. Valid text is returned under "results" with RESULT_OK, while back simply finishes.
 * finish is overridden to hide the soft keyboard.
 */
package com.talrorel.student.vender;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.address.BaseTitleActivity;
import com.talrorel.student.vender.common.AccountValidator;

public class InfoEditActiviy extends BaseTitleActivity implements View.OnClickListener{
    private EditText editText;
    private String titleText;
    private String originalText;
    private TextView headerText;
    private String contentType;
    private int keyboardType;
    private String hintText;
    /**
     * -1 is the default when no "edittype" extra is given; it matches no rule in onClick, so any
     * text is returned.
     */
    private int editType = -1;

    @Override
    public void initHelper() {
        setContentView(R.layout.activity_info_edit);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleText = getIntent().getStringExtra("title");
        editText = (EditText)findViewById(R.id.info_edit_text);
        originalText = getIntent().getStringExtra("ori");
        hintText = getIntent().getStringExtra("hint");
        contentType = getIntent().getStringExtra("type");
        keyboardType = getIntent().getIntExtra("kb",0);
        editType = getIntent().getIntExtra("edittype",-1);
        // "multi" gives at least 5 lines for edit type 6 and 3 lines for other types; any other or
        // missing type is single-line.
        if(contentType != null && contentType.equals("multi")){
            if (editType==6){
                editText.setMinLines(5);
            }else{
                editText.setMinLines(3);
            }
            editText.setSingleLine(false);
        }else {
            editText.setMaxLines(1);
            editText.setSingleLine(true);
        }
        // Only kb 1 changes the input type to numbers; any other value keeps the layout's input
        // type.
        if(keyboardType == 1){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (hintText!=null){
            editText.setHint(hintText);
        }
        if(originalText != null){
            editText.setText(originalText);
        }
        if(titleText!=null){
            setTitleText(titleText);
        }
        // Edit type 1 is forced to one line here, after the "multi" branch, so it stays
        // single-line even when "multi" is passed.
        if(editType==1) {
            editText.setMaxLines(1);
            editText.setSingleLine(true);
        }
        findViewById(R.id.activity_back).setOnClickListener(this);
        TextView rightTitle = (TextView) findViewById(R.id.activity_right_text);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(getResources().getString(R.string.sure));
        rightTitle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        editText.clearFocus();
        switch (v.getId()){
            case R.id.activity_right_text:
                // Only the rule for the current edit type can fire. Type 0 must be non-empty and
                // pass isStudentNumber, and type 5 must pass isRecommendCode. Types 1, 2, 3, 4 and
                // 6 have maximum lengths of 20, 200, 15, 10 and 50. For example, type 3 with 16
                // characters shows a toast and keeps the screen open.
                if(editType==0 && editText.length() == 0){
                    showToast("您尚未填写");
                    break;
                } else if(editType==0 && !AccountValidator.isStudentNumber(editText.getText()+"")){
                    showToast("学生号需要6-12位的数字或字母");
                    break;
                }else if(editType==1 && editText.length() > 20){
                    showToast("个性签名不要超过20个字");
                    break;
                }else if(editType==2 && editText.length() > 200){
                    showToast("适合人群不要超过200个字");
                    break;
                }else if(editType==3 && editText.length() > 15){
                    showToast("班级名称不要超过15个字");
                    break;
                }else if(editType==4 && editText.length() > 10){
                    showToast("班级名称不要超过10个字");
                    break;
                }else if(editType==5 && !AccountValidator.isRecommendCode(editText.getText()+"")){
                    showToast("请填写正确的推荐码");
                    break;
                }else if(editType==6 && editText.length() > 50){
                    showToast("班级名称不要超过50个字");
                    break;
                }
                // The edited text is returned to the caller as a String extra named "results".
                Intent data = new Intent();
                data.putExtra("results",editText.getText().toString());
                setResult(RESULT_OK,data);
                finish();
                break;
            // Back calls finish without setResult, so the caller gets the Activity default result,
            // RESULT_CANCELED.
            case R.id.activity_back:
                finish();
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

    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused
                    .getWindowToken(), 0);
        }

    }
}
