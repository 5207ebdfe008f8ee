/*
 * List screen with a title. initializeView runs the full list setup from the parent class first
 * and then finds the generalTitleLabel view. initializeData reads the "intent_title" extra and
 * shows it when present.
 */
package com.android.lib.activity;

import android.widget.TextView;

import com.android.lib.R;

/**
 * <pre>
 * 功能说明: 带有标题的列表界面，继承于BaseListActivity，
 *   重写了initializeView加入了mTitle，并在initializeData()中设置标题。
 * </pre>
 * 
 */
public abstract class BaseTitleListActivity extends BaseListActivity {

    /**
     * 标题显示id
     */
    private TextView mTitle;

    /**
     * 标题显示对应的数据
     */
    private String title;

    /** 初始化视图，在该窗口创建的时候回调. */
    @Override
    public void initializeView() {
        super.initializeView();

        /******************************** 标题组件 *******************************************/
        // 从header中获取title
        mTitle = (TextView) findViewById(R.id.generalTitleLabel);
    }

    @Override
    public void initializeData() {
        // 取出标题对应的数据
        title = getIntent().getStringExtra("intent_title");
        // 设置标题
        if (title != null) {
            setTitle(title);
        }
    }

    public void setTitle(String title) {
        // Unlike the title-bar base class, this skips the null check on the title, and it requires
        // generalTitleLabel to exist in the layout.
        mTitle.setText(title);
    }

}
