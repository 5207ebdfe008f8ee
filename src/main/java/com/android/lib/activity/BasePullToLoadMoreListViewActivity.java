/*
 * List screen with a title bar, built on a DropdownListView found by the id generalDropdownLsv.
 * initializeView first runs the title setup, then attaches the inner ListAdapter over modules and
 * registers this class as the pull-down refresh listener. Subclasses supply the item views and,
 * optionally, more view types and a refresh action.
 */
package com.android.lib.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.lib.R;
import com.android.lib.view.DropdownListView;

import java.util.ArrayList;

/**
 *
 * <pre>
 * 功能说明: 带下拉刷新列表的界面
 * </pre>
 *
 */
public abstract class BasePullToLoadMoreListViewActivity extends BaseTitleActivity 
        implements DropdownListView.OnRefreshListenerHeader {

    /************************ 下拉刷新,底部触发加载布局 ************************************/
    protected DropdownListView mDropdownLsv;

    /************************ 列表 ************************************/
    /**
     * 列表适配器
     */
    protected ListAdapter mAdapter;
    /**
     * 列表数据
     */
    protected ArrayList<Object> modules = new ArrayList<Object>();

    /*************************** ListView *************************************/
    public class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Backed by modules; call mAdapter.notifyDataSetChanged() after changing the list.
            return modules.size();
        }

        @Override
        public Object getItem(int position) {
            return modules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getAdapterViewAtPosition(position, convertView, parent);
        }
        
        @Override
        public int getViewTypeCount() {
            // The view type count is read when the adapter is set; getAdapterViewType(int) must
            // return a value in 0..count-1.
            return getAdapterViewTypeCount();
        }
        
        @Override
        public int getItemViewType(int position) {
            return getAdapterViewType(position);
        }
    }

    /**
     * 获取listview视图位置上的视图
     * 
     * @param position
     * @param convertView
     * @param parent
     */
    public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

    /**
     * 获取viewType的数量
     * 
     * @return
     */
    public int getAdapterViewTypeCount() {
        return 1;
    }

    /**
     * 获取对应的构造的viewType
     * 
     * @return
     */
    public int getAdapterViewType(int position) {
        return 0;
    }

    /**
     * 初始化视图，在该窗口创建的时候回调
     */
    @Override
    public void initializeView() {
        // Runs the title-bar setup first, and the DropdownListView is looked up after it.
        super.initializeView();

        /*********************** 初始化下拉刷新+底部触发加载 ************************************/
        mDropdownLsv = (DropdownListView) findViewById(R.id.generalDropdownLsv);

        /*********************** 初始化列表 ************************************/
        mAdapter = new ListAdapter();
        mDropdownLsv.setAdapter(mAdapter);
        mDropdownLsv.setOnRefreshListenerHead(this);
    }

    /**
     * Does nothing by default; override it to reload modules when the user pulls down.
     */
    @Override
    public void onRefresh() {

    }

}
