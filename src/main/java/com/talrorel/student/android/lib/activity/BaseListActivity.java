/*
 * Template base for list screens. Every hook is an empty default, so subclasses override only the
 * ones their style uses, and initViews fixes the setup order.
 */
package com.talrorel.student.android.lib.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表界面的基类：布局由setContentView()给出，控件在initializeView()中初始化（同v1的
 * com.android.lib.activity.BaseListActivity），列表行由getAdapterViewAtPosition给出，加载更多由loadMoreData处理。
 * 另一种子类（计时提示语）在setLayout()中设置布局（initData时），列表行由getView给出，刷新由onRefresh处理。
 */
public abstract class BaseListActivity extends BaseImageLoaderSupportActivity {

    public void setContentView() {
    }

    public void setLayout() {
    }

    public void initializeView() {
    }

    @Override
    public void initData() {
        setLayout();
    }

    @Override
    public void initViews() {
        // The layout goes in before the parent's initViews runs, and subclass controls are looked
        // up after it, so initializeView sees the inflated layout.
        setContentView();
        super.initViews();
        initializeView();
    }

    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // Null by default; a subclass using this row style has to override it.
        return null;
    }

    public void loadMoreData() {
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void onRefresh() {
    }
}
