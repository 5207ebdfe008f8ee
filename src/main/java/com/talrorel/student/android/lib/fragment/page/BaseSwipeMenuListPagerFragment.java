/*
 * Runs a swipe-menu pull-to-refresh list on the pager base. initializeView finds the list,
 * attaches a SwipeMenuListPagerAdapter reading items, registers refresh and item-click callbacks,
 * and runs the header and footer hooks. It then sets up the swipe menu. Menus are built by the
 * abstract createSwipeMenuItems whenever the library requests one, and menu clicks and swipe start
 * and end come back to this fragment. There is no load-more footer, and refresh is empty by
 * default.
 */
package com.talrorel.student.android.lib.fragment.page;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.handmark.pulltorefresh.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.swipemenulistview.SwipeMenuCreator;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.interfaces.RefreshListAdapter;

import java.util.ArrayList;

public abstract class BaseSwipeMenuListPagerFragment extends BaseImageloaderSupportPagerFragment
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,
        SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuListView.OnSwipeListener,
        RefreshListAdapter {

    protected PullToRefreshSwipeMenuListView refreshListView;
    protected SwipeMenuListPagerAdapter adapter;
    /**
     * The adapter reads this list on every call, so notify it after changes.
     */
    protected ArrayList<Object> items = new ArrayList<Object>();

    @Override
    public void initializeView(View rootView) {
        refreshListView = (PullToRefreshSwipeMenuListView) rootView
                .findViewById(R.id.generalPullToRefreshLsv);

        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Evaluated only once, here, so a later hasMoreData result does not change over-scroll.
        refreshListView.setPullToRefreshOverScrollEnabled(hasMoreData());

        // 为ListView添加Adapter
        adapter = new SwipeMenuListPagerAdapter();
        refreshListView.setAdapter(adapter);

        refreshListView.setOnRefreshListener(this);
        refreshListView.getRefreshableView().setOnItemClickListener(this);

        addRefreshHeaderView(refreshListView.getRefreshableView());
        addRefreshFooterView(refreshListView.getRefreshableView());

        // 设置处理事件
        setupSwipeMenu();
    }

    @Override
    public void addRefreshHeaderView(ListView list) {
    }

    @Override
    public void addRefreshFooterView(ListView list) {
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private void setupSwipeMenu() {
        // Forwards to createSwipeMenuItems so subclasses supply menu entries without implementing
        // the library interface.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

            @Override
            public void create(com.handmark.pulltorefresh.swipemenulistview.SwipeMenu menu) {
                createSwipeMenuItems(menu);
            }
        };
        refreshListView.getRefreshableView().setMenuCreator(menuCreator);
        // step 2. listener item click event
        refreshListView.getRefreshableView().setOnMenuItemClickListener(this);

        // set SwipListener
        refreshListView.getRefreshableView().setOnSwipeListener(this);

        // Taken once during setup; override getCloseInterpolator to change how an open menu
        // closes.
        refreshListView.getRefreshableView().setCloseInterpolator(getCloseInterpolator());
    }

    public Interpolator getCloseInterpolator() {
        // The closing menu overshoots and settles with a bounce.
        return new BounceInterpolator();
    }

    @Override
    public void onSwipeStart(int position) {
        // swipe start
    }

    @Override
    public void onSwipeEnd(int position) {
        // swipe end
    }

    /**
     * Add the entries that appear when a row is swiped open to the given menu.
     */
    public abstract void createSwipeMenuItems(com.handmark.pulltorefresh.swipemenulistview.SwipeMenu menu);

    public class SwipeMenuListPagerAdapter extends BaseAdapter {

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
            // Ids equal positions, so they change when rows are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return BaseSwipeMenuListPagerFragment.this.getListItemView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // Must be at least 1, with every getItemViewType value below it; for example, a count
            // of 3 allows types 0, 1 and 2.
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
}
