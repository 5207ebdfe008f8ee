/*
 * List screen built on a PullToRefreshListView found by the id generalPullToRefreshLsv.
 * initializeView sets pull-from-start mode, attaches the inner ListAdapter over modules, and
 * registers this class for refresh and item clicks. The adapter asks the activity for item views
 * and view types. When isShouldLoadMore() is true, a hidden FooterView is added, and
 * last-item-visible events call loadMoreData() only when the footer allows it. Subclasses report
 * loading progress back through notifyLoadMoreDataChanged().
 */
package com.android.lib.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.lib.R;
import com.android.lib.interfaces.IBaseList;
import com.android.lib.interfaces.ILoadMoreData;
import com.android.lib.view.FooterView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * <pre>
 * 功能说明: 列表普遍界面
 * </pre>
 * 
 */
public abstract class BaseListActivity extends BaseImageLoaderSupportActivity
        implements IBaseList, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
        ILoadMoreData, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * 下拉刷新列表，支持最后一项可见时加载更多
     */
    protected PullToRefreshListView mPullToRefresh;

    /**
     * 判断当前列表是否应该加载更多
     * 
     * @return
     */
    public boolean isShouldLoadMore() {
        // Override to return true to enable the footer and load-more behavior; the value is read
        // only once, in initializeView().
        return false;
    }

    /**
     * 为每个PullToRefreshView添加顶部刷新布局
     * 
     * @param refreshListView
     */
    @Override
    public void addRefreshHeaderView(ListView refreshListView) {
    }

    /**
     * 为每个PullToRefreshView添加底部刷新布局
     * 
     * @param refreshListView
     */
    @Override
    public void addRefreshFooterView(ListView refreshListView) {
    }

    /**
     * 用于判断是否允许下拉回弹
     * 
     * @return
     */
    @Override
    public boolean getPullToRefreshOverScrollEnabled() {
        // Over-scroll bounce is off unless a subclass overrides this; the value is applied once in
        // initializeView().
        return false;
    }

    /**
     * 列表适配器
     */
    protected ListAdapter mAdapter;
    /**
     * 列表数据
     */
    protected ArrayList<Object> modules = new ArrayList<Object>();

    /**
     * 列表适配器
     * 
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads modules directly, so after changing the list call
            // mAdapter.notifyDataSetChanged() to redraw it.
            return modules.size();
        }

        @Override
        public Object getItem(int position) {
            return modules.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable when modules is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getAdapterViewAtPosition(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // The view type count is read when the adapter is set, and getAdapterViewType must
            // stay within 0..count-1.
            return getAdapterViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getAdapterViewType(position);
        }
    }

    /**
     * 获取viewType的数量
     * 
     * @return
     */
    @Override
    public int getAdapterViewTypeCount() {
        return 1;
    }

    /**
     * 获取对应的构造的viewType
     * 
     * @return
     */
    @Override
    public int getAdapterViewType(int position) {
        return 0;
    }

    /**
     * 初始化视图，在该窗口创建的时候回调
     */
    @Override
    public void initializeView() {
        super.initializeView();

        /*********************** 初始化下拉刷新 ************************************/
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.generalPullToRefreshLsv);
        // Only pulling down from the top triggers a refresh; loading more items is handled by the
        // footer instead.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setPullToRefreshOverScrollEnabled(getPullToRefreshOverScrollEnabled());

        /*********************** 初始化列表 ************************************/
        // 初始化列表
        mAdapter = new ListAdapter();
        // 设置刷新监听器
        mPullToRefresh.setOnRefreshListener(this);
        // The adapter and click listener go on the inner ListView returned by
        // getRefreshableView().
        mPullToRefresh.getRefreshableView().setAdapter(mAdapter);
        // 设置单个列表选项点击监听器
        mPullToRefresh.getRefreshableView().setOnItemClickListener(this);

        /*********************** 添加自动加载更多的脚部布局 ************************************/
        addRefreshHeaderView(mPullToRefresh.getRefreshableView());
        addRefreshFooterView(mPullToRefresh.getRefreshableView());

        // The last-item listener and the footer exist only when this returns true; the footer
        // starts out hidden.
        if (isShouldLoadMore()) {
            mPullToRefresh.setOnLastItemVisibleListener(this);

            footerView = new FooterView(this);
            footerView.setVisibility(View.GONE);
            mPullToRefresh.getRefreshableView().addFooterView(footerView);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 实现刷新接口
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
        // Labels the refresh header with the current time formatted using abbreviated fields and
        // the time of day.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
    }

    @Override
    public final void onLastItemVisible() {
        // The listener is registered only when the footer was created, so footerView is set here;
        // the footer decides whether another load may start.
        if (footerView.isCanBeLoadMore()) {
            loadMoreData();
        }
    }

    // 加载更多布局
    private FooterView footerView;

    @Override
    public final void notifyLoadMoreDataChanged(FooterView.FooterLoadStatus status) {
        // Requires isShouldLoadMore() to have been true during initializeView(), because
        // footerView exists only in that case.
        footerView.changedFootLoadStatus(status);
        footerView.notifyDataChanged();
    }

}
