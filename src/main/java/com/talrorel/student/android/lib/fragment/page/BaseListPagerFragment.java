/*
 * Runs a pull-to-refresh list on the pager base, with rows from the shared items list rendered
 * through a ListPagerAdapter that defers to the subclass. initializeView wires refresh, item
 * clicks and the last-item listener, then runs the header and footer hooks. It appends a hidden
 * FooterView only when isFooterEnabled is true. Refresh stamps the current time into the header,
 * and reaching the last row calls onLoadMore if the footer exists and allows it. Load progress
 * comes back through notifyLoadMoreDataChanged.
 */
package com.talrorel.student.android.lib.fragment.page;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.interfaces.LoadMoreCallback;
import com.talrorel.student.android.lib.interfaces.RefreshListAdapter;
import com.talrorel.student.android.lib.view.FooterView;

import java.util.ArrayList;

public abstract class BaseListPagerFragment extends BaseImageloaderSupportPagerFragment
        implements
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        RefreshListAdapter,
        LoadMoreCallback {
    protected PullToRefreshListView refreshListView;
    protected ListPagerAdapter adapter;

    /**
     * The adapter reads this list live, so call adapter.notifyDataSetChanged() after changing it.
     */
    protected ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Null unless isFooterEnabled was true during initializeView.
     */
    private FooterView footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initializeView(View rootView) {
        refreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.generalPullToRefreshLsv);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // hasMoreData is read only here, so later changes do not affect over-scroll.
        refreshListView.setPullToRefreshOverScrollEnabled(hasMoreData());
        refreshListView.setScrollingWhileRefreshingEnabled(false);

        adapter = new ListPagerAdapter();

        refreshListView.setOnRefreshListener(this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        // Registered even without a footer; onLastItemVisible then returns without loading because
        // footerView is null.
        refreshListView.setOnLastItemVisibleListener(this);
        addRefreshHeaderView(refreshListView.getRefreshableView());
        addRefreshFooterView(refreshListView.getRefreshableView());

        // Checked once, so turning the footer on after view creation adds nothing.
        if (isFooterEnabled()) {
            footerView = new FooterView(getActivity());

            footerView.setVisibility(View.GONE);
            refreshListView.getRefreshableView().addFooterView(footerView);
        }
    }

    @Override
    public void addRefreshHeaderView(ListView list) {
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public void addRefreshFooterView(ListView list) {
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the abbreviated time of day is shown, e.g. 09:30; subclasses overriding onRefresh
        // must call super to keep the label.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    // 这个尾部的View添加到refreshListView的时候，会在initializeView中统一添加
    public boolean isFooterEnabled() {
        return false;
    }

    public class ListPagerAdapter extends BaseAdapter {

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
            // Position doubles as id, so ids move when items are inserted or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseListPagerFragment.this.getListItemView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // Types from getItemViewType must fall in 0 to this count minus 1; the defaults are
            // count 1 and type 0.
            return getListItemViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getListItemViewType(position);
        }
    }

    @Override
    public int getListItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getListItemViewType(int position) {
        return 0;
    }

    // 通知更新底部加载状态
    @Override
    public void notifyLoadMoreDataChanged(FooterView.FooterStatus status) {
        // Requires the footer, so call this only when isFooterEnabled is true.
        footerView.changedFootLoadStatus(status);
        footerView.refreshView();
    }

    @Override
    public final void onLastItemVisible() {
        // The null check skips fragments without a footer, and canLoad lets the footer's status
        // block the call.
        if (footerView != null && footerView.canLoad()) {
            onLoadMore();
        }
    }
}
