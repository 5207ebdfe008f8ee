/*
 * Base activity with a title label. onCreate hides the window title, registers with ActivityStack,
 * creates a LoadingDialog and then runs initHelper, which calls setContentView(), and initViews,
 * which finds the label and calls initializeView(). onDestroy unregisters it.
 */
package com.talrorel.student.vender.address;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.widget.LoadingDialog;

import java.util.Map;

/**
 * 描述:带标题栏的基类
 * 标题和提示同v1的address.BaseTitleActivity，名称和生命周期（initHelper、initViews）是主版本子类所用的。
 */
public class BaseTitleActivity extends FragmentActivity {

	private TextView titleTextView;
	public LoadingDialog loadingDialog;
	public AsyncTask<String, String, Map<String, Object>> dataTask;
	/**
	 * The two task fields are left null here.
	 */
	public AsyncTask<String, String, Map<String, Object>> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().pushActivity(this);
		// Created before the hooks, so setContentView() and initializeView() may already use it.
		loadingDialog = new LoadingDialog(this);
		initHelper();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().popActivity(this);
	}

	public void initHelper() {
		setContentView();
	}

	public void initViews() {
		// Works only after initHelper has set a layout containing activity_title. Otherwise this
		// is null.
		titleTextView = (TextView) findViewById(R.id.activity_title);
		initializeView();
	}

	/** v1的生命周期（ChooseSchooleActivity）：布局，然后控件 */
	public void setContentView() {
	}

	public void initializeView() {
	}

	/**
	 * Relies on initViews having run. Before that, titleTextView is null and a non-null title
	 * throws.
	 */
	public void setTitleText(String title) {
		if (title != null) {
			titleTextView.setText(title);
		}
	}

	public void showToast(String notice) {
		Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
	}
}
