/*
 * Feeds the host-meeting list with a block of non-meeting rows followed by scheduled meetings. The
 * block holds a meet-now header, a meet-now row with two start buttons, a my-meetings header, and
 * a loading row while the meeting list is being fetched. Positions below the size of
 * mNoneMeetingItems map to that block, and the rest index mItems after subtracting that size. Each
 * row's type picks one of six view types, and each builder reuses convertView only when its string
 * tag matches. Button clicks are passed back to the owning HostMeetingListView.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

public class HostMeetingListAdapter extends BaseAdapter {

	/**
	 * Marks a non-meeting row; mType holds one of the header, meet-now or loading codes.
	 */
	static class NoneMeetingItem {
		private int mType; 
		public NoneMeetingItem(int type) {
			mType = type;
		}
		
		public int getType() {
			return mType;
		}
	}

	/**
	 * View type codes 0 to 5, matching getViewTypeCount. Normal and PMI are used for meetings, the
	 * rest for non-meeting rows.
	 */
	private static final int ITEM_TYPE_NORMAL = 0;
	private static final int ITEM_TYPE_PMI = 1;
	private static final int ITEM_TYPE_HEADER_MEET_NOW = 2;
	private static final int ITEM_TYPE_MEET_NOW = 3;
	private static final int ITEM_TYPE_HEADER_MY_MEETINGS = 4;
	private static final int ITEM_TYPE_LOADING = 5;
	
    private Context mContext;
    private HostMeetingListView mListView;
    private ArrayList<NoneMeetingItem> mNoneMeetingItems = new ArrayList<HostMeetingListAdapter.NoneMeetingItem>();
    private ArrayList<ScheduledMeetingItem> mItems = new ArrayList<ScheduledMeetingItem>();    

    public HostMeetingListAdapter(Context context, HostMeetingListView listView) {
        mContext = context;
        mListView = listView;
        
        refreshNonMeetingItems();
    }
    
    /**
     * Rebuilds the block in display order. It is called again when loading or login state changes,
     * so the loading row appears or disappears.
     */
    public void refreshNonMeetingItems() {
    	mNoneMeetingItems.clear();
    	mNoneMeetingItems.add(new NoneMeetingItem(ITEM_TYPE_HEADER_MEET_NOW));
    	mNoneMeetingItems.add(new NoneMeetingItem(ITEM_TYPE_MEET_NOW));
    	mNoneMeetingItems.add(new NoneMeetingItem(ITEM_TYPE_HEADER_MY_MEETINGS));
    	if (isLoading()) {
    		mNoneMeetingItems.add(new NoneMeetingItem(ITEM_TYPE_LOADING));
    	}
    }
    
    private boolean isLoading() {
    	PTApp ptApp = PTApp.getInstance();
    	MeetingHelper meetingHelper = ptApp.getMeetingHelper();
    	// A missing MeetingHelper counts as not loading.
    	return (meetingHelper != null && meetingHelper.isLoadingMeetingList());
	}

	/**
	 * Empties only the meetings; the non-meeting rows stay, so getCount stays at three or more.
	 */
	public void clear() {
    	mItems.clear();
    }
    
    public void addItem(ScheduledMeetingItem item) {
    	// Meeting numbers stay unique: an item whose number is already present replaces the old
    	// entry at the same position, otherwise it is appended.
    	assert item != null;
    	
    	int index = findItem(item.getMeetingNo());
    	if (index >= 0) {
    		mItems.set(index, item);
    	} else {
    		mItems.add(item);
    	}
    }
    
    public int findItem(long meetingNo) {
    	// Linear scan returning the first index with this meeting number, or -1 when none matches.
    	int index = -1;
    	for (int i = 0; i < mItems.size(); i++) {
    		ScheduledMeetingItem item = mItems.get(i);
    		if (meetingNo == item.getMeetingNo()) {
    			index = i;
    			break;
    		}
    	}
    	
    	return index;
    }
    
    public void removeItem(long meetingNo) {
    	int index = findItem(meetingNo);
    	if (index >= 0) {
    		removeItemAt(index);
    	}
    }
    
    public void removeItemAt(int index) {
    	// An out-of-range index is ignored instead of throwing.
    	if (index >= 0 && index < mItems.size()) {
    		mItems.remove(index);
    	}
    }

	@Override
	public int getCount() {
		return (mNoneMeetingItems.size() + mItems.size());
	}

	@Override
	public Object getItem(int position) {
		// Example with four non-meeting rows: position 2 gives the my-meetings header, position 5
		// gives mItems index 1, and a negative or too-large position gives null.
		Object oRet = null;
		int itemCount = getCount();
		if (position >= 0 && position < itemCount) {
			if (position < mNoneMeetingItems.size()) {
				oRet = mNoneMeetingItems.get(position);
			} else {
				oRet = mItems.get(position - mNoneMeetingItems.size());
			}
		}
		return oRet;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// A meeting is normal unless its extend type is 1, which gets the PMI view type. A
		// non-meeting row reports its stored code, and a null item falls back to normal.
		int itemType = ITEM_TYPE_NORMAL;
		
		Object oItem = getItem(position);
		if (oItem != null) {
			if (oItem instanceof ScheduledMeetingItem) {
				ScheduledMeetingItem meetingItem = (ScheduledMeetingItem)oItem;
				if (meetingItem != null && meetingItem.getExtendMeetingType() == 1) {
					itemType = ITEM_TYPE_PMI;
				}
			} else {
				NoneMeetingItem noneItem = (NoneMeetingItem)oItem;
				itemType = noneItem.getType();
			}
		}
		return itemType;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every code getItemViewType returns, here 0 through 5.
		return 6;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only meeting rows can be clicked; headers, the meet-now row and the loading row cannot.
		Object item = getItem(position);
		return (item != null && (item instanceof ScheduledMeetingItem));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object oItem = getItem(position);
		if (oItem == null) {
			return null;
		} 
		
		View itemView = null;
		if (oItem instanceof ScheduledMeetingItem) {
			ScheduledMeetingItem meetingItem = (ScheduledMeetingItem)oItem;
			// Meeting rows build and recycle their own view through ScheduledMeetingItem.getView.
			itemView = meetingItem.getView(mContext, convertView);
		} else {
			NoneMeetingItem noneMeetingItem = (NoneMeetingItem)oItem;
			itemView = getNoneMeetingItemView(noneMeetingItem, convertView, parent);
		}
		
		return itemView;
	}

	private View getNoneMeetingItemView(NoneMeetingItem noneMeetingItem, View convertView, ViewGroup parent) {
		View itemView = null;
		switch (noneMeetingItem.getType()) {
		case ITEM_TYPE_HEADER_MEET_NOW:
			itemView = getItemHeaderMeetNow(convertView, parent);
			break;
		case ITEM_TYPE_MEET_NOW:
			itemView = getItemMeetNow(convertView, parent);
			break;
		case ITEM_TYPE_HEADER_MY_MEETINGS:
			itemView = getItemHeaderMyMeetings(convertView, parent);
			break;
		case ITEM_TYPE_LOADING:
			itemView = getItemLoading(convertView, parent);
			break;
		}
		
		return itemView;
	}

	private View getItemMeetNow(View convertView, ViewGroup parent) {
		if (convertView == null || !"ItemMeetingNow".equals(convertView.getTag())) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.zm_host_meeting_list_item_meet_now, parent, false);
			convertView.setTag("ItemMeetingNow");
		}
		
		View btnScreenSharingMeeting = convertView.findViewById(R.id.btnScreenSharingMeeting);
		View btnVideoMeeting = convertView.findViewById(R.id.btnVideoMeeting);
		// One enabled state is computed on every bind and shared by both buttons and their icons,
		// so a rebind picks up call-state changes.
		boolean canStartMeeting = getCanStartMeeting();
		if (btnScreenSharingMeeting != null) {
			btnScreenSharingMeeting.setEnabled(canStartMeeting);
			View imgIcon = btnScreenSharingMeeting.findViewById(R.id.imgIcon);
			if (imgIcon != null) {
				imgIcon.setEnabled(canStartMeeting);
			}
			// A listener is set again on each bind, replacing any earlier one on a recycled view.
			btnScreenSharingMeeting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickScreenSharingMeeting();
				}
			});
		}
		if (btnVideoMeeting != null) {
			btnVideoMeeting.setEnabled(canStartMeeting);
			View imgIcon = btnVideoMeeting.findViewById(R.id.imgIcon);
			if (imgIcon != null) {
				imgIcon.setEnabled(canStartMeeting);
			}
			btnVideoMeeting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickVideoMeeting();
				}
			});
		}
		
		return convertView;
	}
	
	private boolean getCanStartMeeting() {
		PTApp ptApp = PTApp.getInstance();
		// Starting is allowed when a prescheduled meeting exists or the web service is reachable,
		// and there is no active call.
		return ((ptApp.hasPrescheduleMeeting() || ptApp.canAccessZoomWebservice()) &&
				(!ptApp.hasActiveCall()));
	}
	
	private View getItemHeaderMeetNow(View convertView, ViewGroup parent) {
		if (convertView == null || !"ItemHeaderMeetNow".equals(convertView.getTag())) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.zm_host_meeting_list_header_meet_now, parent, false);
			convertView.setTag("ItemHeaderMeetNow");
		}
		
		return convertView;
	}
	
	private View getItemLoading(View convertView, ViewGroup parent) {
		if (convertView == null || !"ItemLoading".equals(convertView.getTag())) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.zm_host_meeting_list_item_loading, parent, false);
			convertView.setTag("ItemLoading");
		}
		
		return convertView;
	}
	
	private View getItemHeaderMyMeetings(View convertView, ViewGroup parent) {
		if (convertView == null || !"ItemHeaderMyMeetings".equals(convertView.getTag())) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.zm_host_meeting_list_header_my_meetings, parent, false);
			convertView.setTag("ItemHeaderMyMeetings");
		}
		
		View btnRefresh = convertView.findViewById(R.id.btnRefresh);
		View btnAdd = convertView.findViewById(R.id.btnAdd);
		if (btnRefresh != null) {
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickRefresh();
				}
			});
		}
		if (btnAdd != null) {
			// Add is enabled only while the web service is reachable, checked again on each bind.
			btnAdd.setEnabled(getCanScheduleMeeting());
			btnAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickSchedule();
				}
			});
		}
		
		return convertView;
	}
	
	private boolean getCanScheduleMeeting() {
		PTApp ptApp = PTApp.getInstance();
		return (ptApp.canAccessZoomWebservice());
	}

	/**
	 * Each click handler only forwards to the list view, which owns the actions.
	 */
	private void onClickRefresh() {
		mListView.refresh();
	}
	
	private void onClickSchedule() {
		mListView.schedule();
	}

	private void onClickVideoMeeting() {
		mListView.startVideoMeeting();
	}

	private void onClickScreenSharingMeeting() {
		mListView.startScreenSharingMeeting();
	}
}
