/*
 * Title-less base activity. onCreate hides the title, registers the activity on the ActivityStack
 * and calls initHelper then initViews, and onDestroy unregisters it. Both hooks are empty here for
 * subclasses to fill.
 */
package com.talrorel.student.vender.address;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.talrorel.student.android.lib.activity.ActivityStack;

/**
 * 描述:无标题栏的基类，生命周期同本包的BaseTitleActivity：initHelper（布局），然后initViews（控件）
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before any setContentView in the hooks below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().pushActivity(this);
		initHelper();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().popActivity(this);
	}

	public void initHelper() {
	}

	public void initViews() {
	}
}
