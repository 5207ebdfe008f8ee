/*
 * Adds a title label to BaseListFragment. The list is set up first, then the "intent_title"
 * argument saved by initializeData is shown unless it is empty.
 */
package com.talrorel.student.android.lib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;

public abstract class BaseTitleListFragment extends BaseListFragment {
	private TextView titleView;
	/**
	 * Protected, so a subclass may assign it before the view is built.
	 */
	protected String title;

	@Override
	public void initializeView(View rootView) {
		super.initializeView(rootView);

		titleView = (TextView) rootView.findViewById(R.id.generalTitleLabel);
		setTitle(title);
	}

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void initializeData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("intent_title");
		}
	}
}
