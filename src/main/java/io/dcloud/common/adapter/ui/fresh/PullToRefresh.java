/*
 * Declares the contract for a view wrapper that adds pull-down refresh and pull-up loading around
 * a refreshable child view of type T. Implementations report whether the child is at either scroll
 * edge, run the pull callbacks, expose header and footer LoadingLayouts, and take flags that
 * switch each gesture on or off.
 */
package io.dcloud.common.adapter.ui.fresh;

import android.view.View;

public interface PullToRefresh<T extends View> {

	/**
	 * 返回当前的刷新目标View
	 */
	public T getRefreshableView();

	public LoadingLayout getFooterLayout();

	public LoadingLayout getHeaderLayout();

	/**
	 * 当前处于下拉状态或者刷新状态
	 */
	public boolean isPullingOrRefreshing();

	/**
	 * 当前是否已经滚动到顶部
	 */
	public boolean isReadyForPullDown();

	/**
	 * 当前是否已经滚动到底部
	 */
	public boolean isReadyForPullUp();

	/**
	 * 下拉刷新的回调
	 */
	public void onPullDownRefresh();

	/**
	 * 上拉刷新的回调
	 */
	public void onPullUpRefresh();

	/**
	 * 设置下拉刷新的标签
	 * 
	 * @param label
	 *            要显示的内容
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * The listener's type parameter is the same T as getRefreshableView, so the listener is tied
	 * to this wrapper's view type.
	 */
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> refreshListener);

	/**
	 * 是否允许上拉刷新
	 * 
	 * @param pullLoadEnabled
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled);

	/**
	 * 是否允许下拉刷新
	 * 
	 * @param pullRefreshEnabled
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled);

	/**
	 * 是否允许上拉加载
	 * 
	 * @param scrollLoadEnabled
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled);

}
