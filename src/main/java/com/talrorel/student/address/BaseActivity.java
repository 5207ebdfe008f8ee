/*
 * Base activity that hides the title bar and registers itself with MyApplication. It then calls
 * the subclass hooks setContentView and initializeView, in that order, during onCreate, and it
 * keeps the soft keyboard hidden each time it resumes.
 */
package com.talrorel.student.address;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talrorel.student.MyApplication;
import com.talrorel.student.customview.MyProgressDialog;

public abstract class BaseActivity extends Activity {

	public MyProgressDialog dg;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content is set, which is why it comes
		// before the setContentView hook.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView();
		initializeView();
	};

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	public void showToast(String notice){
		Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
	}
	
	
	public abstract void setContentView();

	public abstract void initializeView();
}
