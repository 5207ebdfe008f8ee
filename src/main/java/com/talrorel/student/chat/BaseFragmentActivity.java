/*
 * Base activity whose onCreate keeps the soft keyboard hidden, then calls the subclass's
 * setContentView() and initializeView() hooks in that order, so the layout exists before views are
 * looked up.
 */
package com.talrorel.student.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView();
		initializeView();
	}

	public abstract void setContentView();

	public abstract void initializeView();

}
