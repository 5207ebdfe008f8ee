/*
 * Base for list screens. It binds the DropdownListView with id generalDropdownLsv to an inner
 * adapter backed by items and registers itself for head refresh. The adapter forwards view
 * creation and view-type queries to the activity. Subclasses fill items, implement getItemView,
 * and call notifyDataSetChanged on adapter.
 */
package com.talrorel.student.android.lib.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.view.DropdownListView;

import java.util.ArrayList;

public abstract class BasePullToLoadMoreListViewActivity extends BaseTitleActivity implements DropdownListView.OnRefreshListener {

	protected DropdownListView listView;
	
	protected ContentAdapter adapter;
	
	/**
	 * Shared with the adapter; its size is the row count and its entries are returned by getItem.
	 */
	protected ArrayList<Object> items = new ArrayList<Object>();
	
	@Override
	public void initViews() {
		super.initViews();
		listView = (DropdownListView) findViewById(R.id.generalDropdownLsv);
		adapter = new ContentAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListenerHead(this);
	}
	public abstract View getItemView(int position, View convertView, ViewGroup parent);
	
	/**
	 * Default of a single row type. Any value from getItemViewTypeAt must lie from 0 to this count
	 * minus one, as BaseAdapter requires.
	 */
	public int getItemViewTypeCount() {
		return 1;
	}
	
	public int getItemViewTypeAt(int position) {
		return 0;
	}
	
	@Override
	public void onRefreshHead() {
		
	}
	
	public class ContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}
		
		@Override
		public int getViewTypeCount() {
			return getItemViewTypeCount();
		}
		
		@Override
		 public int getItemViewType(int position) {
			return getItemViewTypeAt(position);
		}
	}
}
