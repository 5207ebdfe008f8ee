/*
 * Extends BaseActivity with a title TextView and a progress dialog. Its setContentView hook only
 * creates the dialog and sets no layout, and initializeView then looks up activity_title in
 * whatever layout is current. On stop it checks whether this app's process is running in the
 * foreground.
 */
package com.talrorel.student.address;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.customview.MyProgressDialog;

import java.util.List;
import java.util.Map;

public class BaseTitleActivity extends BaseActivity {

	private TextView titleTextView;
	/**
	 * Static, so one task slot is shared by every instance of every subclass.
	 */
	public static AsyncTask<String, String, Map<String, Object>> task;

	@Override
	public void setContentView() {
		dg = new MyProgressDialog(this);
	}

	@Override
	public void initializeView() {
		// findViewById gives null when the layout lacks activity_title, and setTitleText would
		// then throw for any non-null title.
		titleTextView = (TextView) findViewById(R.id.activity_title);
	}

	public void setTitleText(String title) {
		if (title != null) {
			titleTextView.setText(title);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		isAppOnForeground();
	}

	/**
	 * Scans the running processes for one named after the package with foreground importance. It
	 * returns false when the system returns no list or when nothing matches.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return isForeground;

		for (RunningAppProcessInfo appProcess : appProcesses){
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
				//这方法是当手机锁屏的时候也还是会返回true因为应用程序还是在运行状态
				isForeground = true;
				break;
			}
		}

		return isForeground;
	}
}
