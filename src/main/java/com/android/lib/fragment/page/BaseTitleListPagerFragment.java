package com.android.lib.fragment.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lib.R;

public abstract class BaseTitleListPagerFragment extends BaseListPagerFragment {

    /**
     * 标题栏
     */
    private TextView generalTitleLabel;

    /**
     * 当前Fragment
     */
    protected String fragmentTitle;

    /**
     * initview
     */
    @Override
    public void initializeView(View v) {
        // The list is built first, then the title label is found in the same root.
        super.initializeView(v);

        generalTitleLabel = (TextView) v.findViewById(R.id.generalTitleLabel);
        setTitle(fragmentTitle);

    }

    /**
     * If you want change the current Title you can use the follow method
     */
    public void setTitle(String title) {
        // Null or empty titles keep the layout's text. The label exists only after initializeView.
        if (!TextUtils.isEmpty(title)) {
            generalTitleLabel.setText(title);
        }

    }

    @Override
    public void initializeData(Bundle mBundle) {
        // Without arguments mBundle is null and the title stays unset.
        if (mBundle != null) {
            fragmentTitle = mBundle.getString("intent_title");
        }
    }
}
