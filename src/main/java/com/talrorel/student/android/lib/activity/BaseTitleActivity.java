/*
 * Adds a title bar to an activity. initViews runs the layout hook, finds the title label and an
 * optional left area that finishes the activity when tapped, then runs the view and data hooks.
 * initData runs its own layout hook and then shows any title passed in the launching intent.
 * Subclasses fill in the empty hooks.
 */
package com.talrorel.student.android.lib.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.util.IntentKeys;

public abstract class BaseTitleActivity extends BaseImageLoaderSupportActivity {

    private TextView titleLabel;
    private String title;
    private RelativeLayout leftButton;

    @Override
    public void initViews() {
        setContentView();
        // title area
        titleLabel = (TextView) findViewById(R.id.generalTitleLabel);
        leftButton = (RelativeLayout) findViewById(R.id.rl_title_left);
        // Layouts without the left area simply get no back handler.
        if (null != leftButton) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initializeView();
        initializeData();
    }

    /** The v1 lifecycle (layout, views, then data) that the v2 screens on this base override. */
    public void setContentView() {
    }

    public void initializeView() {
    }

    public void initializeData() {
    }

    @Override
    public void initData() {
        setLayout();
        title = getIntent().getStringExtra(IntentKeys.INTENT_TITLE);
        if (null != title) {
            setTitle(title);
        }
    }

    /**
     * 设置布局（在initData中，查找控件之前）
     */
    public void setLayout() {
    }

    public void setTitle(String titleText) {
        // A null title is ignored, and titleLabel is only assigned in initViews, so that method
        // must run first with a layout containing the label.
        if (null != titleText) {
            titleLabel.setText(titleText);
        }
    }
}
