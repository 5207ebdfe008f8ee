/*
 * Lists the participants of a meeting-history entry, using a ListView backed by its own
 * HistoryParticipantsListAdapter. Every constructor runs initView, which removes dividers and
 * background, fills the adapter and attaches it. reloadAllItems clears and refills the adapter and
 * then notifies it; onResume and loadHistoryParticipants both lead there. onMeasure replaces the
 * measured height so the list is tall enough for every row.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class HistoryParticipantsListView extends ListView implements AdapterView.OnItemClickListener {
	
	private HistoryParticipantsListAdapter mAdapter;
	private MeetingHistoryItem mMeetingItem;
	
	public HistoryParticipantsListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HistoryParticipantsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HistoryParticipantsListView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Judged from the ListView's own item count.
	 */
	public boolean isEmpty() {
		return this.getCount() == 0;
	}

	private void initView() {
		setDivider(null);
		setDividerHeight(0);
		setBackgroundResource(0);
		
		mAdapter = new HistoryParticipantsListAdapter(getContext());
		loadAllItems(mAdapter);
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}
	
	/**
	 * Adds ten placeholder rows, User 0 through User 9, with only a display name set.
	 */
	private void _editmode_loadAllItems(HistoryParticipantsListAdapter adapter) {
		for (int i = 0; i < 10; i++) {
			HistoryParticipantItem item = new HistoryParticipantItem();
			item.setDisplayName("User " + i);
			adapter.addItem(item);
		}
	}
	
	private void loadAllItems(HistoryParticipantsListAdapter adapter) {
		if (isInEditMode()) {
			_editmode_loadAllItems(adapter);
			return;
		}
		
		_editmode_loadAllItems(adapter);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Size the list to show all items, using the first item's height
		if (getCount() > 1) {
			// Only reached with two or more rows; a throwaway view for row 0 is built on each
			// measure pass.
			HistoryParticipantItem item = (HistoryParticipantItem)getItemAtPosition(0);
			View child = item.getView(getContext(), null, HistoryParticipantItem.POS_FIRST);
			child.measure(widthMeasureSpec, heightMeasureSpec);
			// Example: 4 rows whose first row measures 48px give a height of 192px. Zero or one
			// row keeps the height from super.onMeasure.
			setMeasuredDimension(this.getMeasuredWidth(), child.getMeasuredHeight() * this.getCount());
		}
	}
	
	/**
	 * The clear comes first so rows are not added twice, and the notify makes the list redraw the
	 * new contents.
	 */
	public void reloadAllItems() {
		mAdapter.clear();
		loadAllItems(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	public void onResume() {
		reloadAllItems();
	}

	public void onPause() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * Stores the meeting, then rebuilds the rows.
	 */
	public void loadHistoryParticipants(MeetingHistoryItem meetingItem) {
		this.mMeetingItem = meetingItem;
		reloadAllItems();
	}
}
