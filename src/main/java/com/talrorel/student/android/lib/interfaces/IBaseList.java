package com.talrorel.student.android.lib.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 列表界面数据加载统一管理接口
 *
 */
public interface IBaseList {

    /**
     * 获取适配器显示数据格式的类型总量
     *
     * @return int
     */
    public int getAdapterViewTypeCount();

    /**
     * 根据position获取item的显示类型
     *
     * @param position
     * @return view type
     */
    public int getAdapterViewType(int position);

    /**
     * 根据position获取显示的list view item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return View
     */
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

    /**
     * 列表刷新的header view
     *
     * @param listView
     */
    public void addRefreshHeaderView(ListView listView);

    /**
     * 列表加载更多的footer view
     *
     * @param listView
     */
    public void addRefreshFooterView(ListView listView);

    /**
     * 返回列表是否允许过度滚动
     *
     * @return
     */
    public boolean getPullToRefreshOverScrollEnabled();
}
