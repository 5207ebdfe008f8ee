/*
 * Shows the messenger's pending friend requests in a list, each row with Accept and Decline
 * buttons. Each constructor fills the list's own adapter through initView: in the layout editor it
 * adds five placeholder entries, otherwise it reads the pending requests from the messenger. A
 * button click sends the answer for that row's jid and then calls reloadAllItems, which rebuilds
 * the whole list. The adapter keeps at most one row per jid.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.SubscribeRequestInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomNewFriendData;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.videomeetings.R;

public class MMNewFriendRequestsListView extends ListView {
	private MMNewFriendRequestsListAdapter mAdapter;

	public MMNewFriendRequestsListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MMNewFriendRequestsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MMNewFriendRequestsListView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Clearing first drops requests that are no longer pending. Without the notify call, the list
	 * would keep drawing the old rows.
	 */
	public void reloadAllItems() {
		mAdapter.clear();
		loadAllItems(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	private void initView() {
		mAdapter = new MMNewFriendRequestsListAdapter(getContext(), this);
		// In the layout editor, placeholder rows are added and the messenger is never queried.
		if (isInEditMode()) {
			_editmode_loadAllItems(mAdapter);
		} else {
			loadAllItems(mAdapter);
		}
		setAdapter(mAdapter);
	}
	
	private void _editmode_loadAllItems(MMNewFriendRequestsListAdapter adapter) {
		for (int i = 0; i < 5; ++i) {
			IMAddrBookItem item = new IMAddrBookItem();
			item.setJid("buddy"+i+"@mail.example");
			item.setScreenName("buddy"+i+"@mail.example");
			item.setAccoutEmail("buddy"+i+"@mail.example");
			adapter.addItem(new RequestItem(item, null));
		}
	}
	
	/**
	 * Returns with the adapter unchanged when there is no messenger or no friend data. Each index
	 * gets its own SubscribeRequestInfo, which getPendingRequestAt fills and the row keeps.
	 * Indexes whose buddy is null, or whose buddy gives no address-book item, are skipped.
	 */
	private void loadAllItems(MMNewFriendRequestsListAdapter adapter) {
		PTApp app = PTApp.getInstance();
		ZoomMessenger zoomMessenger = app.getZoomMessenger();
		if (zoomMessenger == null) {
			return;
		}
		
		ZoomNewFriendData newFriendData = zoomMessenger.getNewFriendData();
		if (newFriendData == null) {
			return;
		}
		
		int count = newFriendData.getPendingRequestCount();
		for (int i = 0; i < count; ++i) {
			SubscribeRequestInfo requestInfo = new SubscribeRequestInfo();
			ZoomBuddy buddy = newFriendData.getPendingRequestAt(i, requestInfo);
			if (buddy == null) {
				continue;
			}

			IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
			if (item != null) {
				adapter.addItem(new RequestItem(item, requestInfo));
			}
		}
	}

	static class MMNewFriendRequestsListAdapter extends BaseAdapter {
		private List<RequestItem> mItems = new ArrayList<RequestItem>();
		private Context mContext;
		private MMNewFriendRequestsListView mListView;

		private static final int ITEM_TYPE_NORMAL = 0;

		public MMNewFriendRequestsListAdapter(Context context, MMNewFriendRequestsListView listView) {
			assert(context != null);
			mContext = context;
			mListView = listView;
		}

		public void clear() {
			mItems.clear();
		}
		
		public void addItem(RequestItem item) {
			updateItem(item);
		}
		
		/**
		 * An item with the same jid as an existing one replaces it in place; anything else is
		 * appended. For example, with rows [a, b], adding a new b leaves two rows and b stays at
		 * index 1. Items without an addrItem are dropped, and findItem and getItemByJid rely on
		 * this when they read addrItem.
		 */
		public void updateItem(RequestItem item) {
			if (item == null || item.addrItem == null) {
				return;
			}
			int pos = findItem(item.addrItem.getJid());
			if (pos >= 0) {
				mItems.set(pos, item);
			} else {
				mItems.add(item);
			}
		}
		
		/**
		 * Linear scan that returns the first matching index, or -1 for a null or unknown jid.
		 */
		public int findItem(String jid) {
			if (jid == null) {
				return -1;
			}
			for (int i = 0; i < mItems.size(); ++i) {
				if (jid.equals(mItems.get(i).addrItem.getJid())) {
					return i;
				}
			}
			return -1;
		}
		
		public void removeItem(String jid) {
			int pos = findItem(jid);
			if (pos >= 0) {
				removeItemAt(pos);
			}
		}
		
		public void removeItemAt(int position) {
			if (position >= 0 && position < mItems.size()) {
				mItems.remove(position);
			}
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < 0 || position >= getCount()) {
				return null;
			}
			return mItems.get(position);
		}

		/**
		 * Returns the first row whose jid equals buddyJid, or null if none does.
		 */
		public RequestItem getItemByJid(String buddyJid) {
			Iterator<RequestItem> iterator = mItems.iterator();
			while (iterator.hasNext()) {
				RequestItem item = iterator.next();
				if (item.addrItem.getJid().equals(buddyJid)) {
					return item;
				}
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return ITEM_TYPE_NORMAL;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (position < 0 || position >= getCount()) {
				return null;
			}

			RequestItem item = (RequestItem) getItem(position);

			// A recycled view is reused only if it carries this adapter's tag. Any other view is
			// replaced by a freshly inflated row.
			if (convertView == null || !"MMNewFriendRequestsListViewItem".equals(convertView.getTag())) {
				convertView = View.inflate(mContext,
						R.layout.zm_buddy_invite_item, null);
				convertView.setTag("MMNewFriendRequestsListViewItem");
			}

			TextView txtJid = (TextView) convertView.findViewById(R.id.txtJid);
			Button btnAccept = (Button) convertView.findViewById(R.id.btnAccept);
			Button btnDecline = (Button) convertView.findViewById(R.id.btnDecline);
			
			txtJid.setText(item.addrItem.getScreenName());
			// Listeners are set again on every bind, so a recycled row always acts on the position
			// it is showing now.
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acknowledgeSubscription(position, true);
				}				
			});
			btnDecline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acknowledgeSubscription(position, false);
				}				
			});

			return convertView;
		}

		/**
		 * If the position is no longer in range, getItem returns null and nothing is sent. After
		 * the answer is sent, the list reloads from the messenger. The row goes away only if the
		 * messenger stops reporting it as pending.
		 */
		private void acknowledgeSubscription(int position, boolean accept) {
			RequestItem item = (RequestItem)getItem(position);
			if (item == null) {
				return;
			}
			
			PTApp app = PTApp.getInstance();
			ZoomMessenger zoomMessenger = app.getZoomMessenger();
			if (zoomMessenger == null) {
				return;
			}
			
			zoomMessenger.ackBuddySubscribe(item.addrItem.getJid(), accept);
			mListView.reloadAllItems();
		}
	}
	
	/**
	 * Pairs the address-book entry shown in a row with its request info. requestInfo is null for
	 * the layout-editor placeholders.
	 */
	static class RequestItem {
		IMAddrBookItem addrItem;
		SubscribeRequestInfo requestInfo;
		RequestItem(IMAddrBookItem addrItem, SubscribeRequestInfo requestInfo) {
			this.addrItem = addrItem;
			this.requestInfo = requestInfo;
		}
	}
}
