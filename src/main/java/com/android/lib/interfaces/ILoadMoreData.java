package com.android.lib.interfaces;

import com.android.lib.view.FooterView;

/**
 * load more listener
 * 
 */
public interface ILoadMoreData {
	/**
	 * load more data
	 */
	public void loadMoreData();
	/**
	 * load more data and notify tag
	 * @param loadStatus
	 */
	public void notifyLoadMoreDataChanged(FooterView.FooterLoadStatus loadStatus);
}
