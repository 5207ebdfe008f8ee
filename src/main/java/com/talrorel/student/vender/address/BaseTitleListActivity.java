/*
 * Base title activity whose listview takes pulls at both ends. Pulling down calls loadData(false)
 * and pulling up calls loadData(true). Subclasses decide how the page counters change.
 */
package com.talrorel.student.vender.address;

import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;

/**
 * 描述:带标题栏和下拉列表（id为listview）的基类
 * 同v1的address.BaseTitleListActivity：下拉刷新第一页，上拉加载下一页（loadData(true)）。
 */
public abstract class BaseTitleListActivity extends BaseTitleActivity {

	/**
	 * Both start at 1, and nothing in this class changes them.
	 */
	public int currentPage = 1;
	public int page = 1;
	public PullToRefreshListView listView;

	@Override
	public void initViews() {
		// Needs a layout with a PullToRefreshListView id listview, or the cast fails.
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH turns on pull-down and pull-up, which feed the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		// Called last, so initializeView() in subclasses already has listView and its listener
		// ready.
		super.initViews();
	}

	/**
	 * 获取数据
	 * @param refresh 加载下一页
	 */
	public abstract void loadData(boolean refresh);
}
