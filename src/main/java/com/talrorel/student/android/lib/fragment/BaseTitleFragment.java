/*
 * Shows a title label: initializeData keeps the "intent_title" argument, and initializeView writes
 * it into generalTitleLabel when it is not empty.
 */
package com.talrorel.student.android.lib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;

public abstract class BaseTitleFragment extends BaseImageloaderSupportFragment {
	private TextView titleView;
	private String title;

	@Override
	public void initializeView(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.generalTitleLabel);
		setTitle(title);
	}

	/**
	 * Null or empty text is ignored, and this works only after initializeView has found titleView.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void initializeData(Bundle savedInstanceState) {
		// Without arguments the layout's own title is kept.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("intent_title");
		}
	}

}
