/*
 * A list of meeting history rows that builds and fills its own adapter during construction and
 * opens a detail screen when a row is tapped. Both branches of loadAllItems fill the adapter with
 * ten generated entries. reloadAllItems clears, refills and notifies the adapter so the list
 * redraws.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrozo.videobox.HistoryInfoActivity;

import us.zoom.androidlib.app.ZMActivity;

public class MeetingHistoryListView extends ListView implements AdapterView.OnItemClickListener {
	private MeetingHistoryListAdapter mAdapter;

	public MeetingHistoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public MeetingHistoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MeetingHistoryListView(Context context) {
		super(context);
		initView();
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	private void initView() {
		mAdapter = new MeetingHistoryListAdapter(getContext());
		loadAllItems(mAdapter);
		setAdapter(mAdapter);

		setOnItemClickListener(this);
	}

	/**
	 * Generates meeting numbers 100000001 to 100000010, each joined one hour (3,600,000 ms) before
	 * now. Entries i = 0, 3, 6 and 9 get call type 1 and show the missed label; the rest get type
	 * 3.
	 */
	private void _editmode_loadAllItems(MeetingHistoryListAdapter adapter) {
		for (int i = 0; i < 10; ++i) {
			MeetingHistoryItem item = new MeetingHistoryItem();

			item.setTopic("My Meeting " + (i + 1));
			item.setMeetingNo(100000001 + i);
			item.setJoinedTime(System.currentTimeMillis() - 60 * 60 * 1000);
			item.setCallType((i % 3 == 0) ? 1 : 3);

			adapter.addItem(item);
		}
	}

	private void loadAllItems(MeetingHistoryListAdapter adapter) {
		if (isInEditMode()) {
			_editmode_loadAllItems(adapter);
			return;
		}
		
		_editmode_loadAllItems(adapter);
	}

	public void reloadAllItems() {
		mAdapter.clear();
		loadAllItems(mAdapter);
		// Without this notification the list keeps drawing the rows it had before the reload.
		mAdapter.notifyDataSetChanged();
	}

	public void onStart() {
		reloadAllItems();
	}

	public void onStop() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The hosting context must be a ZMActivity, or the cast fails with a ClassCastException.
		MeetingHistoryItem item = (MeetingHistoryItem) mAdapter.getItem(position);
		HistoryInfoActivity.show((ZMActivity) getContext(), item, 105);
	}

}
