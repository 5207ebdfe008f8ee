package com.talrorel.student.android.lib.interfaces;

import android.os.Bundle;
import android.view.View;

/**
 * Contract for screens that supply a layout id, then set up views from the inflated root, then
 * load data.
 */
public interface LayoutInitializer {

    /**
     * 获取布局id
     *
     * @return 布局layout id
     */
    int getLayoutResId();

    /**
     * 初始化控件
     *
     * @param rootView 根布局
     */
    void initializeView(View rootView);

    /**
     * 初始化数据
     *
     * @param savedInstanceState 保存的数据
     */
    void initializeData(Bundle savedInstanceState);
}
