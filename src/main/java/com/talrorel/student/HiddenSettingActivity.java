/*
 * Lets the user choose between two stored modes, "normal" and "test", kept under the "url"
 * preference, and exits the application after saving. initData checks the radio button that
 * matches the stored value, and onClick writes the chosen value back.
 */
package com.talrorel.student;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.talrorel.student.address.BaseActivity;
import com.talrorel.student.model.UserInfoUtils;

/**
 * 隐藏设置界面
 * 
 */
public class HiddenSettingActivity extends BaseActivity implements View.OnClickListener {
	private RadioGroup group;
	private Button btnCommit;

	public void setContentView() {
		setContentView(R.layout.hidden_setting);
	}
	
	@Override
	public void initializeView() {
		initView();
		initData();
	}

	private void initView() {
		group = (RadioGroup) findViewById(R.id.setting);
		btnCommit = (Button) findViewById(R.id.commit);
		btnCommit.setOnClickListener(this);
	}
	
	private void initData() {
		String url = UserInfoUtils.getPreferencesData(getApplicationContext(), "url");//读取保存数据
		// A missing value counts as normal; any stored value other than "normal" selects test.
		if (url == null || url.equals("normal")) {
			group.check(R.id.normal);
		}else {
			group.check(R.id.test);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit://提交
			// If no button is checked, nothing is saved and the app keeps running.
			if (group.getCheckedRadioButtonId() != -1) {
				if (group.getCheckedRadioButtonId() == R.id.test) {
					UserInfoUtils.setPreferencesData(getApplication(), "url", "test");//保存数据到本地
				}else if (group.getCheckedRadioButtonId() == R.id.normal) {
					UserInfoUtils.setPreferencesData(getApplication(), "url", "normal");
				}
				MyApplication.getInstance().exit(getApplicationContext());//设置完成退出程序
			}
			break;

		default:
			break;
		}
	}
}
