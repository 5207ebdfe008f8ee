/*
 * Puts a title on a list screen: the label is found after the parent's initViews, and any title
 * from the launching intent is shown after the parent's initData.
 */
package com.talrorel.student.android.lib.activity;

import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.util.IntentKeys;

public abstract class BaseTitleListActivity extends BaseListActivity {

    private TextView titleLabel;
    private String title;

    @Override
    public void initViews() {
        super.initViews();
        // title area
        titleLabel = (TextView) findViewById(R.id.generalTitleLabel);
    }

    @Override
    public void initData() {
        super.initData();
        title = getIntent().getStringExtra(IntentKeys.INTENT_TITLE);
        if (null != title) {
            setTitle(title);
        }
    }

    public void setTitle(String titleText) {
        // Relies on initViews having already found titleLabel.
        titleLabel.setText(titleText);
    }
}
