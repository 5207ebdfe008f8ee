package com.talrorel.student.android.lib.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表页面基类：子类在setLayout中设置布局，提供列表项视图和刷新
 */
public abstract class BaseListActivity extends BaseImageLoaderSupportActivity {

    public abstract void setLayout();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract void onRefresh();

    @Override
    public void initData() {
        setLayout();
    }
}
