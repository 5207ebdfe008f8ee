/*
 * Base list fragment that connects a pull-to-refresh list view to an inner adapter reading the
 * shared modules list. Row views, view types, and header and footer views come from overridable
 * hooks. initializeView creates mPullToRefresh and mAdapter, so nothing may touch them earlier.
 * Subclasses fill modules and notify mAdapter, and a pull from the top calls onRefresh. When
 * isShouldLoadMore is true, a hidden footer is added, and reaching the last row calls loadMoreData
 * while that footer allows it.
 */
package com.android.lib.fragment;

import android.os.Bundle;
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
 * Base Class of ListFragment Please Use: getActivity() if you want to get
 * Activity
 */
public abstract class BaseListFragment extends BaseImageloaderSupportFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, IBaseList, PullToRefreshBase.OnLastItemVisibleListener,
        ILoadMoreData {
    /**
     * List Adapter
     */
    protected ListAdapter mAdapter;

    /**
     * Pullto Refresh listview
     */
    protected PullToRefreshListView mPullToRefresh;

    /**
     * Set Adapter Modules
     */
    protected ArrayList<Object> modules = new ArrayList<Object>();

    /**
     * Created only when isShouldLoadMore returns true in initializeView; otherwise it stays null.
     */
    private FooterView footerView;

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initially InitiallyizeView
     */
    @Override
    public void initializeView(View v) {
        // The inflated layout must contain a PullToRefreshListView with this id, or the cast and
        // the calls after it fail.
        mPullToRefresh = (PullToRefreshListView) v.findViewById(R.id.generalPullToRefreshLsv);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setPullToRefreshOverScrollEnabled(getPullToRefreshOverScrollEnabled());
        // The list cannot be scrolled while the refresh indicator is showing.
        mPullToRefresh.setScrollingWhileRefreshingEnabled(false);
        mAdapter = new ListAdapter();
        mPullToRefresh.setOnRefreshListener(this);
        ListView lv = mPullToRefresh.getRefreshableView();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
        // These hooks run after the adapter is set, and the load-more footer is added after any
        // footers from addRefreshFooterView, so it sits last.
        addRefreshHeaderView(lv);
        addRefreshFooterView(lv);

        // isShouldLoadMore is read only here, so changing its result after the view exists has no
        // effect; the last-item listener is registered only in this branch.
        if (isShouldLoadMore()) {
            mPullToRefresh.setOnLastItemVisibleListener(this);
            footerView = new FooterView(getActivity());
            // Starts hidden; later statuses reach it through notifyLoadMoreDataChanged.
            footerView.setVisibility(View.GONE);
            lv.addFooterView(footerView);
        }
    }

    /**
     * if you want some HeaderView you can addHeaderView
     */
    @Override
    public void addRefreshHeaderView(ListView bListView) {

    }

    /**
     * Return true if you want overScroll effects when pulling
     */
    @Override
    public boolean getPullToRefreshOverScrollEnabled() {
        return false;
    }

    /**
     * if you want some FooterView you can addFooterView
     */
    @Override
    public void addRefreshFooterView(ListView bListView) {

    }

    /**
     * onRefresh
     */
    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Shows only the current time of day, abbreviated in the device format, after a fixed
        // prefix; overrides that want this label should call super.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
    }

    /**
     * onItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Every count and item lookup reads the outer modules list at call time, so callers must
     * notify this adapter after changing modules.
     */
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modules.size();
        }

        @Override
        public Object getItem(int position) {
            return modules.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are inserted or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row comes from the subclass's getAdapterViewAtPosition, which receives
            // convertView for reuse.
            return BaseListFragment.this.getAdapterViewAtPosition(position, convertView, parent);
        }

        /**
         * change the ViewType
         */
        @Override
        public int getViewTypeCount() {
            // ListView needs every getItemViewType value to lie in 0 to this count minus one; for
            // two row layouts, return 2 here and 0 or 1 per position.
            return getAdapterViewTypeCount();
        }

        /**
         * get a ViewType
         */
        @Override
        public int getItemViewType(int position) {
            return getAdapterViewType(position);
        }
    };

    @Override
    public int getAdapterViewTypeCount() {
        // Single row type by default, matching getAdapterViewType returning 0 for every position.
        return 1;
    }

    @Override
    public int getAdapterViewType(int position) {
        return 0;
    }

    @Override
    public void notifyLoadMoreDataChanged(FooterView.FooterLoadStatus footerLoadStatus) {
        // footerView is null unless isShouldLoadMore was true at view creation, so only load-more
        // lists may call this.
        footerView.changedFootLoadStatus(footerLoadStatus);
        footerView.notifyDataChanged();
    }

    @Override
    public final void onLastItemVisible() {
        // Loading starts only if the footer exists and reports that more can be loaded; final, so
        // subclasses cannot bypass this check.
        if (footerView != null && footerView.isCanBeLoadMore()) {
            loadMoreData();
        }
    }

    public boolean isShouldLoadMore() {
        // Override to return true to get the load-more footer and last-item callback.
        return false;
    }
}
