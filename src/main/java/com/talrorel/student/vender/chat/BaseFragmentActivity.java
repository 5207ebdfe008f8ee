/*
 * Base screen whose onCreate keeps the soft keyboard hidden and then calls initData before
 * initViews, so a subclass sets its layout in initData before looking up views in initViews.
 */
package com.talrorel.student.vender.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * 页面基类：隐藏软键盘，子类先在initData中设置布局和数据，再在initViews中查找控件
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initViews must run after initData, because findViewById only finds views once initData
        // has set the layout.
        initData();
        initViews();
    }

    public abstract void initData();

    public abstract void initViews();
}
