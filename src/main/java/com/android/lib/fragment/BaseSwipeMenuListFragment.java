/*
 * Base fragment for a pull-to-refresh list whose rows open a swipe menu, with an inner adapter
 * over the shared modules list. initializeView finds the list and sets the adapter on the
 * pull-to-refresh wrapper. It then hooks refresh and item clicks, runs the header and footer
 * hooks, and installs the swipe menu last. Menu contents come from the abstract
 * createSwipeMenuItems, and menu clicks go to the subclass's OnMenuItemClickListener method. Swipe
 * start and end do nothing by default. No load-more footer is built, and onRefresh is empty.
 */
package com.android.lib.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.lib.R;
import com.android.lib.interfaces.IBaseList;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;

/**
 * Extend Support SwipeMenuList
 */
public abstract class BaseSwipeMenuListFragment extends BaseImageloaderSupportFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, AdapterView.OnItemClickListener, IBaseList,
        SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.OnSwipeListener {
    /**
     * List Adapter
     */
    protected ListAdapter mAdapter;

    /**
     * Pullto Refresh listview
     */
    protected PullToRefreshSwipeMenuListView mPullToRefresh;

    /**
     * Set Adapter Modules
     */
    protected ArrayList<Object> modules = new ArrayList<Object>();

    /**
     * initView
     */
    @Override
    public void initializeView(View v) {
        // Requires a PullToRefreshSwipeMenuListView with this id in the inflated layout.
        mPullToRefresh = (PullToRefreshSwipeMenuListView) v.findViewById(R.id.generalPullToRefreshLsv);
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefresh.setPullToRefreshOverScrollEnabled(getPullToRefreshOverScrollEnabled());
        mAdapter = new ListAdapter();
        // The adapter is set through the wrapper rather than on the inner list view.
        mPullToRefresh.setAdapter(mAdapter);
        mPullToRefresh.setOnRefreshListener(this);
        mPullToRefresh.getRefreshableView().setOnItemClickListener(this);
        addRefreshHeaderView(mPullToRefresh.getRefreshableView());
        addRefreshFooterView(mPullToRefresh.getRefreshableView());

        // Must follow the assignment of mPullToRefresh, since the menu setup reads its inner list.
        initailizeSwipeMenuList();
    }

    /**
     * if you want some HeaderView you can addHeaderView
     */
    @Override
    public void addRefreshHeaderView(ListView bListView) {

    }

    /**
     * if you want some FooterView you can addFooterView
     */
    @Override
    public void addRefreshFooterView(ListView bListView) {

    }

    /**
     * Return true if you want overScroll effects when pulling
     */
    @Override
    public boolean getPullToRefreshOverScrollEnabled() {
        return false;
    }

    /**
     * onRefresh
     */
    @Override
    public void onRefresh(final PullToRefreshBase<SwipeMenuListView> refreshView) {

    }

    /**
     * onItemClick
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Reads modules at call time; subclasses must call notifyDataSetChanged on mAdapter after
     * changing the list.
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
            // The position is used as the id, so ids are not stable across inserts or removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Resolves to the outer fragment's getAdapterViewAtPosition, which subclasses supply.
            return getAdapterViewAtPosition(position, convertView, parent);
        }

        /**
         * change the ViewType
         */
        @Override
        public int getViewTypeCount() {
            // Values from getItemViewType must stay within 0 to this count minus one.
            return getAdapterViewTypeCount();
        }

        /**
         * get a ViewType
         */
        @Override
        public int getItemViewType(int position) {
            return getAdapterViewType(position);

        }

    }

    @Override
    public int getAdapterViewTypeCount() {
        return 1;
    }

    @Override
    public int getAdapterViewType(int position) {
        return 0;
    }

    /**
     * Called through the menu creator to fill each menu it is handed with items.
     */
    public abstract void createSwipeMenuItems(SwipeMenu menu);

    /**
     * SwipeMenuList
     */
    private void initailizeSwipeMenuList() {
        // The creator forwards every create call to createSwipeMenuItems.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createSwipeMenuItems(menu);
            }
        };

        // All swipe callbacks are registered on the inner SwipeMenuListView, with this fragment
        // handling menu clicks and swipe events.
        mPullToRefresh.getRefreshableView().setMenuCreator(creator);
        mPullToRefresh.getRefreshableView().setOnMenuItemClickListener(this);
        mPullToRefresh.getRefreshableView().setOnSwipeListener(this);
        // getCloseInterpolator is called once per view creation, so its result is fixed for that
        // view.
        mPullToRefresh.getRefreshableView().setCloseInterpolator(getCloseInterpolator());
    }

    /**
     * The default close animation bounces; override to change it.
     */
    public Interpolator getCloseInterpolator() {
        return new BounceInterpolator();
    }

    /**
     * Empty by default; override to react when a row starts or ends a swipe.
     */
    @Override
    public void onSwipeStart(int position) {

    }

    @Override
    public void onSwipeEnd(int position) {

    }
}
