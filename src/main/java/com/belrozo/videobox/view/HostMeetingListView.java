/*
 * ListView for the host-meeting screen. It owns a HostMeetingListAdapter and turns row clicks and
 * the adapter's button callbacks into actions. Loading reads each meeting from PTApp's
 * MeetingHelper by index, converts it to a ScheduledMeetingItem and adds it. reloadAllItems
 * clears, reloads and notifies the adapter. Row clicks open the PMI editor for extend type 1 and
 * the meeting-info screen otherwise, while outside calls such as showLoading, onCallStatusChanged
 * and onWebLogin redraw the non-meeting rows.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.MeetingInfoActivity;
import com.belrozo.videobox.ScheduleActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.HostMeetingFragment;
import com.belrozo.videobox.fragment.PMIEditFragment;
import com.belrozo.videobox.fragment.ScheduleFragment;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.UIMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class HostMeetingListView extends ListView implements AdapterView.OnItemClickListener {
	private final static String TAG = HostMeetingListView.class.getSimpleName();
	
	private HostMeetingListAdapter mAdapter;
	private HostMeetingFragment mParentFragment;
	
	public HostMeetingListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HostMeetingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HostMeetingListView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Needed before schedule on small screens; while it is null, schedule does nothing there.
	 */
	public void setParentFragment(HostMeetingFragment parentFragment) {
		this.mParentFragment = parentFragment;
	}

	public boolean isEmpty() {
		if (mAdapter == null) {
			return true;
		}
		
		// The adapter's count includes its non-meeting rows, so once the adapter exists this
		// returns false.
		return mAdapter.isEmpty();
	}

	private void initView() {
		setHeaderDividersEnabled(false);
		
		mAdapter = new HostMeetingListAdapter(getContext(), this);
		// In a layout preview sample meetings are used, and PTApp is not touched.
		if (isInEditMode()) {
			_editmode_loadAllItems(mAdapter);
		} else {
			loadAllItems(mAdapter);
		}
		
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}
	
	private void _editmode_loadAllItems(HostMeetingListAdapter adapter) {
		for (int i = 0; i < 10; i++) {
			ScheduledMeetingItem item = new ScheduledMeetingItem();
			item.setTopic("My Meeting " + (i + 1));
			// Sample numbers run from 100000001 to 100000010; every third item (i = 0, 3, 6, 9) is
			// REPEAT.
			item.setMeetingNo(100000001 + i);
			item.setMeetingType((i % 3 == 0) ? MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT
					: MeetingInfoProtos.MeetingInfoProto.MeetingType.SCHEDULE);
			adapter.addItem(item);
		}
	}
	
	private void loadAllItems(HostMeetingListAdapter adapter) {
		// The non-meeting rows are rebuilt first so the loading row matches the current state.
		adapter.refreshNonMeetingItems();
		PTApp ptApp = PTApp.getInstance();
    	MeetingHelper meetingHelper = ptApp.getMeetingHelper();
    	if (meetingHelper != null) {
    		int itemCount = meetingHelper.getMeetingCount();
    		for (int i = 0; i < itemCount; i++) {
    			MeetingInfoProtos.MeetingInfoProto mi = meetingHelper.getMeetingItemByIndex(i);
    			// addItem replaces any entry that has the same meeting number.
    			ScheduledMeetingItem item = ScheduledMeetingItem.fromMeetingInfo(mi);
    			adapter.addItem(item);
    		}
    	}
	}
	
	public void reloadAllItems() {
		mAdapter.clear();
		loadAllItems(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	public void onStart() {
		reloadAllItems();
	}

	public void onStop() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The context is cast to ZMActivity, so this view must sit inside one.
		ZMActivity parentActivity = (ZMActivity)getContext();
		if (parentActivity == null) {
			return;
		}
		
		Object obj = getItemAtPosition(position);
		if (obj instanceof ScheduledMeetingItem) {
			ScheduledMeetingItem meetingItem = (ScheduledMeetingItem)obj;
			// Extend type 1 is the PMI entry, which opens the PMI editor instead of meeting info.
			if (meetingItem.getExtendMeetingType() == 1) {
				SimpleActivity.show(parentActivity, 
						PMIEditFragment.class.getName(), 
						null, 0, true);
			} else {
				MeetingInfoActivity.show(parentActivity, meetingItem, R.string.zm_title_schedule_or_host_a_meeting, false, 104);				
			}
		}
	}
	
	public void refresh() {
    	PTApp ptApp = PTApp.getInstance();
    	MeetingHelper meetingHelper = ptApp.getMeetingHelper();
    	if (meetingHelper != null) {
    		// Requests upcoming meetings, then redraws the non-meeting rows so the loading row
    		// shows while the request runs. HostMeetingView reloads the list when the result
    		// arrives.
    		meetingHelper.listMeetingUpcoming();
    		showLoading(meetingHelper.isLoadingMeetingList());
    	}
	}
	
	public void schedule() {
		ZMActivity parentActivity = (ZMActivity)getContext();
		if (parentActivity == null) {
			return;
		}
		
		// Large screens show scheduling as a dialog; otherwise an activity is started from the
		// parent fragment.
		if (UIMgr.isLargeMode(parentActivity)) {
			ScheduleFragment.showDialog(parentActivity.getSupportFragmentManager());
		} else {
			if (mParentFragment != null) {
				ScheduleActivity.show(mParentFragment, 100);
			}
		}
	}

	public void startScreenSharingMeeting() {
		ZMActivity parentActivity = (ZMActivity)getContext();
		if (parentActivity == null) {
			return;
		}

		int ret = ConfActivity.startConference(parentActivity, 4);
        // A nonzero result from startConference is treated as failure, and its code is passed to
        // the failure dialog.
        if(ret != 0){
        	IMView.StartHangoutFailedDialog.show(
        			parentActivity.getSupportFragmentManager(), 
        			IMView.StartHangoutFailedDialog.class.getName(), 
        			ret);
        }
	}

	public void startVideoMeeting() {
		ZMActivity parentActivity = (ZMActivity)getContext();
		if (parentActivity == null) {
			return;
		}

		int ret = ConfActivity.startConference(parentActivity, 3);
        if(ret != 0){
        	IMView.StartHangoutFailedDialog.show(
        			parentActivity.getSupportFragmentManager(), 
        			IMView.StartHangoutFailedDialog.class.getName(), 
        			ret);
        }
	}

	public void updateLoading() {
		PTApp ptApp = PTApp.getInstance();
    	MeetingHelper meetingHelper = ptApp.getMeetingHelper();
    	if (meetingHelper != null) {
    		meetingHelper.checkIfNeedToListUpcomingMeeting();
    		showLoading(meetingHelper.isLoadingMeetingList());
    	}
	}

	public void showLoading(boolean show) {
		// Rebuilds the non-meeting rows from the helper's current loading state and redraws them.
		mAdapter.refreshNonMeetingItems();
		mAdapter.notifyDataSetChanged();
	}

	public void onCallStatusChanged(long status) {
		// A full reload rebinds the meet-now buttons, which depend on whether a call is active.
		reloadAllItems();
	}

	public void onWebLogin(long status) {
		// Only the non-meeting rows are rebuilt; the start and add buttons reread web-service
		// access when they are rebound.
		mAdapter.refreshNonMeetingItems();
		mAdapter.notifyDataSetChanged();
	}
}
