package com.talrorel.student.android.lib.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表界面的基类：布局由setContentView()给出，控件在initializeView()中初始化（同v1的
 * com.android.lib.activity.BaseListActivity），列表行由getAdapterViewAtPosition给出，加载更多由loadMoreData处理。
 */
public abstract class BaseListActivity extends BaseImageLoaderSupportActivity {

    public abstract void setContentView();

    public void initializeView() {
    }

    @Override
    public void initViews() {
        setContentView();
        super.initViews();
        initializeView();
    }

    public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

    public abstract void loadMoreData();
}
