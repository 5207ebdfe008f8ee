/*
 * Base for fragment activities. Each instance is pushed onto ActivityStack in onCreate and popped
 * in onDestroy, and the title bar is removed. The setup hooks run in a fixed order inside
 * onCreate: initData, then initViews, then initListeners. Touches that no view consumes hide the
 * soft keyboard.
 */
package com.talrorel.student.android.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public abstract class BaseActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityStack.getInstance().pushActivity(this);
		
		// Android requires requestWindowFeature before content is added, so it runs ahead of the
		// init hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		initData();
		
		initViews();
		initListeners();
	}
	
	/**
	 * 功能：显示一段时间的消息
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 功能：显示较长一段时间的消息
	 */
	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	public abstract void initData();
	
	public abstract void initViews();
	
	/**
	 * Optional hook; it runs after initViews, so views are already looked up when listeners are
	 * attached.
	 */
	public void initListeners() {
	}
	
	public Context getContext(){
		return this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().popActivity(this);
	}

	/**
	 * 功能：点击编辑框之外的地方，关闭软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCurrentFocus() != null)
			return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
