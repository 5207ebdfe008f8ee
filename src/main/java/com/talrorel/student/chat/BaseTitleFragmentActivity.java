/*
 * Base activity that sets no layout of its own; initializeView binds the activity_title view, so a
 * subclass must override setContentView with a layout that has that id before setTitleText can be
 * used.
 */
package com.talrorel.student.chat;

import android.os.AsyncTask;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.Map;

public class BaseTitleFragmentActivity extends BaseFragmentActivity {

	public static AsyncTask<String, String, Map<String, Object>> task;

	private TextView titleTextView;

	@Override
	public void setContentView() {
	}

	@Override
	public void initializeView() {

		titleTextView = (TextView) findViewById(R.id.activity_title);
	}

	public void setTitleText(String title) {
		// A null title leaves the text that is already shown.
		if (title != null) {
			titleTextView.setText(title);
		}
	}

}
