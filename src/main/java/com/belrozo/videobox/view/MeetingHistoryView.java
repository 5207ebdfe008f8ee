/*
 * A container that inflates the meeting history layout into itself and shows a no-items message
 * only while its MeetingHistoryListView is empty. The layout must provide meetingsListView and
 * txtNoItemMsg with these types, or the casts fail.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.zoom.videomeetings.R;

public class MeetingHistoryView extends LinearLayout {
	private TextView mTxtNoItemMsg;	
	private MeetingHistoryListView mMeetingsListView;

	public MeetingHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MeetingHistoryView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflateLayout();
	}

	protected void inflateLayout() {
		View.inflate(getContext(), R.layout.zm_meeting_history, this);
		mMeetingsListView = (MeetingHistoryListView) findViewById(R.id.meetingsListView);
		mTxtNoItemMsg = (TextView) findViewById(R.id.txtNoItemMsg);
		updateNoItemMsg();
	}

	/**
	 * The list is reloaded before the message is updated, so the message's visibility reflects the
	 * fresh item count.
	 */
	public void onStart() {
		mMeetingsListView.onStart();
		updateNoItemMsg();
		
	}

	public void onStop() {
		mMeetingsListView.onStop();
		
	}
	
	private void updateNoItemMsg() {
		if (mMeetingsListView.isEmpty()) {
			mTxtNoItemMsg.setVisibility(View.VISIBLE);
		}
		else {
			mTxtNoItemMsg.setVisibility(View.GONE);
		}
		
	}
}
