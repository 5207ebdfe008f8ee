package com.talrorel.student.android.lib.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 用于上下拉加载的Adapter规范.<br>
 * <em>注：每个应用自定义的Adapter都需要实现该接口。</em>
 */
public interface RefreshListAdapter {
    /**
     * 获取Adapter的itemCount.
     *
     * @return
     */
    int getCount2();

    /**
     * 获取Adapter中对应索引的View.<br>
     * <em>注：<b><font color='blue'>convertView</font></b>的type需要在调用此方法前由{@link #getItemViewType2(int position)}确定</em>
     *
     * @param position    the item index.
     * @param convertView the calculated view that has been initialized.
     * @param parent      the parent view.
     * @return
     */
    View getView2(int position, View convertView, ViewGroup parent);

    /**
     * 获取Adapter中对应索引的View的Type.
     *
     * @param position
     * @return
     */
    int getItemViewType2(int position);

    /**
     * 是否有更多数据（即是否允许底部加载更多数据）.<br>
     * <em><b>需要在每次刷新或请求加载时，由服务端或其他方式确认可用并赋值为网络端初始数据。</b>
     * <ul>
     * <li>如果未在每次刷新或请求加载时动态赋值，则可能会出现异常或不可预知的结果。</li>
     * <li>因此，实现该方法时，如果不知道处理的结果，请返回true。</li>
     * </ul>
     * </em>
     *
     * @return
     */
    boolean hasMoreData();

    /**
     * 添加下拉刷新头.
     */
    void addRefreshHeaderView(ListView listView);

    /**
     * 添加上拉加载更多的底部.
     */
    void addRefreshFooterView(ListView listView);

}
