/*
 * Callback pair for paging: a request to load more, and a report of the footer's new status.
 */
package com.talrorel.student.android.lib.interfaces;

import com.talrorel.student.android.lib.view.FooterView;

public interface LoadMoreCallback {
    void onLoadMore();

    void notifyLoadMoreDataChanged(FooterView.FooterStatus status);
}
