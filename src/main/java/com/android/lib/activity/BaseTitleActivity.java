/*
 * Adds a title bar to an activity. initializeView finds the generalTitleLabel text view and an
 * optional back image that finishes the activity when tapped. initializeData reads the
 * "intent_title" extra and shows it, so the intent that starts the activity decides the title.
 */
package com.android.lib.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.R;

/**
 *
 * <pre>
 * 功能说明: 该界面为带有顶部返回键和Title的界面
 * </pre>
 *
 */
public abstract class BaseTitleActivity extends BaseImageLoaderSupportActivity {

    /**************************************** 标题 ********************************************/
    /**
     * 标题显示id(顶部返回键对应的Label)
     */
    private TextView mTitle;
    /**
     * 标题显示对应的数据
     */
    private String title;
    /**
     * 顶部返回键
     */
    private ImageView generalTitleBackImg;

    /**
     * 初始化视图，在该窗口创建的时候回调
     */
    @Override
    public void initializeView() {
        /******************************** 标题组件 *******************************************/
        // 从header中获取title
        mTitle = (TextView) findViewById(R.id.generalTitleLabel);
        generalTitleBackImg = (ImageView) findViewById(R.id.generalTitleBackImg);
        // The back image is optional; layouts without it simply have no back button.
        if (generalTitleBackImg != null) {
            generalTitleBackImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void initializeData() {
        // 取出标题对应的数据
        title = getIntent().getStringExtra("intent_title");
        // 设置标题
        if (title != null) {
            // The String argument selects the overload below rather than
            // Activity.setTitle(CharSequence), so the text is written to mTitle.
            setTitle(title);
        }
    }

    public void setTitle(String title) {
        if (title != null) {
            // Requires the layout to contain generalTitleLabel, because mTitle is used without a
            // null check.
            mTitle.setText(title);
        }
    }
}
