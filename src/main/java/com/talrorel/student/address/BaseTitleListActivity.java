/*
 * Adds a pull-to-refresh list in both directions to the titled activity, and leaves the loading
 * itself to the subclass's loadData. On every scroll event it relabels the loading layout: when
 * the first visible item is at index 0 it uses refresh wording, and otherwise it uses load-more
 * wording. Each last-updated label is stamped with the current time.
 */
package com.talrorel.student.address;

import android.text.format.DateUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;

public abstract class BaseTitleListActivity extends BaseTitleActivity {

	public PullToRefreshListView listView;  
	/**
	 * Starts at 1, and nothing in this class changes it.
	 */
	public int page = 1;
	@Override
	public void initializeView() {
		super.initializeView();
		// The layout must contain a PullToRefreshListView with id listview, or the cast or the
		// later calls fail.
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pulling from the start and from the end, so the refresh listener below
		// receives both modes.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 监听器
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pulling from the start calls loadData(false); pulling from the end calls loadData(true).
				if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					loadData(false);
				}else {
					loadData(true);
				}
				
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView ist, int arg1) {

			}

			@Override
			public void onScroll(AbsListView ist, int first, int arg2, int arg3) {

				// The timestamp is formatted again on every scroll callback, so the label shows
				// the time of the last scroll.
				String date = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						131584);

				// first is the index of the first visible item. Index 0 means the top of the list
				// is showing, so a pull there is treated as a refresh.
				if (first == 0) {
					listView.getLoadingLayoutProxy().setRefreshingLabel(
							getResources().getString(R.string.refreshing));
					listView.getLoadingLayoutProxy().setPullLabel(
							getResources().getString(R.string.pulltorefresh));
					listView.getLoadingLayoutProxy().setReleaseLabel(
							getResources().getString(R.string.releasetorefersh));
					listView.getLoadingLayoutProxy().setLastUpdatedLabel(
							getResources().getString(R.string.lastrefreshtime)
									+ date);
				} else {
					// Otherwise the labels describe loading more, and the pull label and release
					// label share one string.
					listView.getLoadingLayoutProxy().setRefreshingLabel(
							getResources().getString(R.string.loading));
					listView.getLoadingLayoutProxy().setPullLabel(
							getResources().getString(R.string.pulltoloading));
					listView.getLoadingLayoutProxy().setReleaseLabel(
							getResources().getString(R.string.pulltoloading));
					listView.getLoadingLayoutProxy().setLastUpdatedLabel(
							getResources().getString(R.string.lastloadingtime)
									+ date);
				}

			}
		});
	}
	
	/**
	 * 获取数据
	 * @param refresh 刷新
	 */
	public abstract void loadData(boolean refresh);
}
