/*
 * Abstract FragmentActivity base that fixes the start-up order. onCreate removes the title bar,
 * then calls setContentView(), initializeView() and initializeData() in that order, so views found
 * in initializeView can be used in initializeData. It also offers short and long toast helpers.
 */
package com.android.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * 设置界面布局
     */
    public abstract void setContentView();

    /**
     * 初始化view
     */
    public abstract void initializeView();

    /**
     * 初始化数据，比如intent获得数据
     */
    public abstract void initializeData();

    /**
     * 功能说明: 生命周期回调函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why this call
        // comes before setContentView().
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the abstract no-argument method, which subclasses implement to supply their
        // layout; it is not the framework's setContentView(int).
        setContentView();
        initializeView();
        initializeData();
    }

    /**
     * 功能说明: 显示短暂提示信息(showToast)
     */
    public void showToast(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 功能说明:显示较长提示信息(showToastLong)
     */
    public void showToastLong(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 功能说明: 获得上下文
     */
    public Context getContext() {
        return this;
    }

    /**
     * 功能说明: 生命周期回调函数
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
