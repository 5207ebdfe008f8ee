/*
 * Contract for lists that fetch further pages: loadMoreData starts a fetch, and
 * notifyLoadMoreDataChanged passes on the new footer status.
 */
package com.talrorel.student.android.lib.interfaces;

import com.talrorel.student.android.lib.view.FooterView;

/**
 * 滚动加载更多功能及加载更多状态改变指定
 *
 */
public interface ILoadMoreData {
    public void loadMoreData();

    /**
     * 当加载更多数据状态改变需要用到
     *
     * @param status
     */
    public void notifyLoadMoreDataChanged(FooterView.FooterStatus status);
}
