/*
 * Stand-in for ILoadingLayout of the pull-to-refresh fork com.handmark.pulltorefresh: the labels
 * PullToRefreshBase.getLoadingLayoutProxy() sets.
 */
package com.handmark.pulltorefresh;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
