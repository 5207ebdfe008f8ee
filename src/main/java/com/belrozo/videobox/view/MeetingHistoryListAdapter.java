/*
 * Keeps meeting history items in a list keyed by meeting number and feeds them to a list view,
 * handing each row's view to MeetingHistoryItem.getView. Changing the list does not notify
 * observers here; callers call notifyDataSetChanged themselves.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MeetingHistoryListAdapter extends BaseAdapter {
	private static final int ITEM_TYPE_NORMAL = 0;

	private Context mContext;
	private ArrayList<MeetingHistoryItem> mItems;

	public MeetingHistoryListAdapter(Context context) {
		super();

		mItems = new ArrayList<MeetingHistoryItem>();
		mContext = context;
	}

	public void clear() {
		mItems.clear();
	}

	/**
	 * An item whose meeting number is already present replaces the old entry at the same position,
	 * so the order is kept and meeting numbers stay unique. Adding a second item numbered
	 * 100000002 overwrites the existing entry instead of appending.
	 */
	public void addItem(MeetingHistoryItem item) {
		assert (item != null);
		int idx = findItem(item.getMeetingNo());
		if (idx >= 0) {
			mItems.set(idx, item);
		} else {
			mItems.add(item);
		}
	}

	/**
	 * Linear scan that returns the first index with that meeting number, or -1 when it is absent.
	 */
	public int findItem(long meetingNo) {
		for (int i = 0; i < mItems.size(); ++i) {
			MeetingHistoryItem item = mItems.get(i);
			if (meetingNo == item.getMeetingNo()) {
				return i;
			}
		}

		return -1;
	}

	public void removeItem(long meetingNo) {
		int idx = findItem(meetingNo);
		if (idx >= 0) {
			removeItemAt(idx);
		}
	}

	public void removeItemAt(int index) {
		if (index >= 0 && index < mItems.size()) {
			mItems.remove(index);
		}
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		if (position >= 0 && position < getCount()) {
			return mItems.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Uses the meeting number as the row ID, and 0 for an out-of-range position.
	 */
	public long getItemId(int position) {
		MeetingHistoryItem item = (MeetingHistoryItem) getItem(position);
		return item != null ? item.getMeetingNo() : 0;
	}

	public int getItemViewType(int position) {
		return ITEM_TYPE_NORMAL;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final MeetingHistoryItem item = (MeetingHistoryItem) getItem(position);
		if (item == null)
			return null;

		return item.getView(mContext, convertView);
	}

}
