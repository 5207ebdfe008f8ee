/*
 * Container that inflates the host-meeting layout, keeps its HostMeetingListView, and receives
 * meeting-manager events while started. onStart reloads the list, registers this view as a
 * listener and updates loading, and onStop unregisters it, so the two must be called in pairs. A
 * list-meeting result reloads the list, and the other meeting events are ignored. Call-status and
 * web-login changes are forwarded to the list.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belrozo.videobox.fragment.HostMeetingFragment;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;

import us.zoom.videomeetings.R;

public class HostMeetingView extends LinearLayout implements PTUI.IMeetingMgrListener {
	private HostMeetingListView mHostMeetingListView;
	private HostMeetingFragment mParentFragment;
	
	public HostMeetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HostMeetingView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		inflateLayout();
	}

	protected void inflateLayout() {
		View.inflate(getContext(), R.layout.zm_host_meeting_content, this);
		// The list is looked up once here by id and used by every later method.
		mHostMeetingListView = (HostMeetingListView)findViewById(R.id.hostMeetingListView);
		// A layout preview skips PTApp.
		if (!isInEditMode()) {
			updateLoading();
		}
	}
	
	public void setParentFragment(HostMeetingFragment parentFragment) {
		this.mParentFragment = parentFragment;
		mHostMeetingListView.setParentFragment(this.mParentFragment);
	}

	public void onStart() {
		mHostMeetingListView.onStart();
		
		PTUI.getInstance().addMeetingMgrListener(this);
		// Runs after registration, so a fetch started by this check reports back to this listener.
		updateLoading();
	}

	private void updateLoading() {
		PTApp ptApp = PTApp.getInstance();
    	MeetingHelper meetingHelper = ptApp.getMeetingHelper();
    	if (meetingHelper != null) {
    		meetingHelper.checkIfNeedToListUpcomingMeeting();
    		showLoading(meetingHelper.isLoadingMeetingList());
    	}
	}

	public void onStop() {
		mHostMeetingListView.onStop();
		
		PTUI.getInstance().removeMeetingMgrListener(this);
	}

	private void showLoading(boolean show) {
		mHostMeetingListView.showLoading(show);
	}
	
	public void refresh() {
    	PTApp ptApp = PTApp.getInstance();
    	MeetingHelper meetingHelper = ptApp.getMeetingHelper();
    	if (meetingHelper != null) {
    		// Starts a fetch, then updateLoading also checks whether a fetch is needed and redraws
    		// the loading row.
    		meetingHelper.listMeetingUpcoming();
    		updateLoading();
    	}
	}
	
	@Override
	public void onScheduleMeetingResult(int resultCode, MeetingInfoProtos.MeetingInfoProto meetingInfo) {
	}

	@Override
	public void onListMeetingResult(int resultCode) {
		// resultCode is not checked; the list reloads from whatever MeetingHelper holds now.
		mHostMeetingListView.reloadAllItems();
	}

	@Override
	public void onUpdateMeetingResult(int resultCode, MeetingInfoProtos.MeetingInfoProto meetingInfo) {
	}

	@Override
	public void onDeleteMeetingResult(int resultCode) {
	}

	@Override
	public void onStartFailBeforeLaunch(int reason) {
	}

	@Override
	public void onPMIEvent(int eventType, int resultCode, MeetingInfoProtos.MeetingInfoProto meetingInfo) {
	}

	public void onCallStatusChanged(long status) {
		// The forwards are skipped if the list was not found in the layout.
		if (mHostMeetingListView != null) {
			mHostMeetingListView.onCallStatusChanged(status);
		}
	}

	public void onWebLogin(long status) {
		if (mHostMeetingListView != null) {
			mHostMeetingListView.onWebLogin(status);
		}
	}
}
