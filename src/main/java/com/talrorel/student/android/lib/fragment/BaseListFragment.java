/*
 * Runs a pull-to-refresh list whose rows come from the shared items list. initializeView finds the
 * list, attaches an ItemListAdapter that reads items and asks the subclass for row views and view
 * types, and then runs the header and footer hooks. A pull-down refresh puts the current time into
 * the refresh header. When isFooterEnabled returns true, a hidden FooterView is appended, and
 * reaching the last row calls onLoadMore if the footer allows it. Subclasses report load progress
 * back through notifyLoadMoreDataChanged.
 */
package com.talrorel.student.android.lib.fragment;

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

public abstract class BaseListFragment extends BaseImageloaderSupportFragment
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        RefreshListAdapter,
        LoadMoreCallback {
    protected PullToRefreshListView refreshListView;
    protected ItemListAdapter adapter;

    /**
     * The adapter reads this list live on every getCount and getItem, so call
     * adapter.notifyDataSetChanged() after changing it.
     */
    protected ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Stays null unless isFooterEnabled returned true when initializeView ran.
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
        // hasMoreData is read only here, so its value at view creation decides over-scroll and a
        // later change has no effect.
        refreshListView.setPullToRefreshOverScrollEnabled(hasMoreData());
        refreshListView.setScrollingWhileRefreshingEnabled(false);

        adapter = new ItemListAdapter();

        refreshListView.setOnRefreshListener(this);
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.getRefreshableView().setOnItemClickListener(this);

        addRefreshHeaderView(refreshListView.getRefreshableView());
        addRefreshFooterView(refreshListView.getRefreshableView());

        // Checked once, so enabling the footer later neither adds it nor registers the last-item
        // listener.
        if (isFooterEnabled()) {
            refreshListView.setOnLastItemVisibleListener(this);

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
        // Shows only the abbreviated time of day, e.g. 14:05 in a 24-hour locale; a subclass
        // overriding onRefresh must call super to keep this label.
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

    public class ItemListAdapter extends BaseAdapter {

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
            // Ids are plain positions, so they shift when items are inserted or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseListFragment.this.getListItemView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // Every getItemViewType result must lie from 0 to this count minus 1; the defaults
            // give count 1 and type 0.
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
        // Needs the footer to exist, so call this only when isFooterEnabled is true.
        footerView.changedFootLoadStatus(status);
        footerView.refreshView();
    }

    @Override
    public final void onLastItemVisible() {
        // The null check covers fragments without a footer, and canLoad lets the footer's current
        // status stop the load.
        if (footerView != null && footerView.canLoad()) {
            onLoadMore();
        }
    }
}
