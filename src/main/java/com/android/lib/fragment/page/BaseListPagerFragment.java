package com.android.lib.fragment.page;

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
 * Pager variant of the list fragment. Data loading is tied to visibility through the pager base
 * class.
 */
public abstract class BaseListPagerFragment extends BaseImageloaderSupportPagerFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, IBaseList, PullToRefreshBase.OnLastItemVisibleListener,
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
     * Null unless isShouldLoadMore returned true in initializeView.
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
        // The layout must provide generalPullToRefreshLsv as a PullToRefreshListView.
        mPullToRefresh = (PullToRefreshListView) v.findViewById(R.id.generalPullToRefreshLsv);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setPullToRefreshOverScrollEnabled(getPullToRefreshOverScrollEnabled());
        // No scrolling while refreshing, so modules can be swapped without the list moving.
        mPullToRefresh.setScrollingWhileRefreshingEnabled(false);
        mAdapter = new ListAdapter();
        mPullToRefresh.setOnRefreshListener(this);
        ListView lv = mPullToRefresh.getRefreshableView();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(this);
        // Registered even without a footer. onLastItemVisible then does nothing because footerView
        // is null.
        mPullToRefresh.setOnLastItemVisibleListener(this);
        addRefreshHeaderView(lv);
        addRefreshFooterView(lv);
        // Checked once here. Later changes to isShouldLoadMore do not add the footer.
        if (isShouldLoadMore()) {
            footerView = new FooterView(getActivity());
            // Stays hidden until a load status is pushed through notifyLoadMoreDataChanged.
            footerView.setVisibility(View.GONE);
            lv.addFooterView(footerView);
        }

    }

    /**
     * Called if you want some HeaderView you can addHeaderView in this method
     */
    @Override
    public void addRefreshHeaderView(ListView bListView) {

    }

    /**
     * Return true if you want overScroll effects when pull down if false not
     * effect
     */
    @Override
    public boolean getPullToRefreshOverScrollEnabled() {
        return false;
    }

    /**
     * Called if you want some FooterView you can addFooterView
     */
    @Override
    public void addRefreshFooterView(ListView bListView) {

    }

    /**
     * onRefresh Called after you pull Down to refresh
     */
    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Short time in the device locale, shown on the header after each pull.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * your listview adapter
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
            // Position-based ids change when the list is edited.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseListPagerFragment.this.getAdapterViewAtPosition(position, convertView, parent);
        }

        /**
         * change the ViewType if you want to using multi custom listview item
         * override this method to return you view types
         */
        @Override
        public int getViewTypeCount() {
            return getAdapterViewTypeCount();
        }

        /**
         * get a ViewType return you view type if you want to using multi custom
         * listview item
         */
        @Override
        public int getItemViewType(int position) {
            return getAdapterViewType(position);
        }
    };

    /**
     * override this method return you listview types
     */
    @Override
    public int getAdapterViewTypeCount() {
        // Must be at least 1 and fixed while the adapter is attached.
        return 1;
    }

    /**
     * get a ViewType return you view type if you want to using multi custom
     * listview item
     */
    @Override
    public int getAdapterViewType(int position) {
        return 0;
    }

    @Override
    public void notifyLoadMoreDataChanged(FooterView.FooterLoadStatus footerLoadStatus) {
        // Throws if isShouldLoadMore was false, because no footer was created.
        footerView.changedFootLoadStatus(footerLoadStatus);
        footerView.notifyDataChanged();
    }

    /**
     * listview rolling down load more data to
     */
    @Override
    public final void onLastItemVisible() {
        // The footer's state gates loading, so repeated last-item callbacks do not start loads it
        // disallows.
        if (footerView != null && footerView.isCanBeLoadMore()) {
            loadMoreData();
        }
    }

    public boolean isShouldLoadMore() {
        return false;
    }
}
