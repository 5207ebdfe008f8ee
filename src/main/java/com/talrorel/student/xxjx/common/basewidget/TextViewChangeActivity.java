/*
 * Lets the user type a replacement text on a toolbar screen and returns it to the caller through
 * setResult. onCreate sets the layout, then initViews binds the toolbar back button, title,
 * confirm button and input field, then initData reads the launch Intent. initViews must run first
 * because initData writes into titleText. Back finishes with no result. Confirm finishes after
 * attaching the text under "name", but only when the field is non-empty.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.ApiConstants;

public class TextViewChangeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleText;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private EditText inputEdit;

    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_view_change);
        initViews();
        initData();
    }

    //初始化组件
    private void initViews() {
        leftButton= (RelativeLayout) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        titleText= (TextView) findViewById(R.id.toolbarTitle);
        rightButton= (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        rightButton.setOnClickListener(this);
        // The right-hand button is made visible here, so the confirm action shows on this screen.
        rightButton.setVisibility(View.VISIBLE);

        rightText= (TextView) findViewById(R.id.textRight);
        rightText.setText("确认");
        //editView
        inputEdit= (EditText) findViewById(R.id.textViewModify);
    }
    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        intent.getStringExtra("title");
        // Only whether the int extra NickName is present matters: any value except -1 switches to
        // the nickname title, while a missing extra yields the default -1 and keeps the layout's
        // title.
        int NickName=intent.getIntExtra("NickName",-1);
        if(NickName!=-1){
            titleText.setText("修改昵称");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:

                finish();
                break;
            case R.id.relativeLayoutRight://确认
                Log.e(ApiConstants.defaultUserRole, "----relativeLayoutRight-----");

                // With empty input setResult is never called, so the caller receives the default
                // RESULT_CANCELED with no data.
                if(inputEdit.length()>0) {
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("name", inputEdit.getText().toString());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }
}
