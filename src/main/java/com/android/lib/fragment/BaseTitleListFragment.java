package com.android.lib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lib.R;

/**
 * Base Title Base On BaseListFragment
 */
public abstract class BaseTitleListFragment extends BaseListFragment {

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
        // The list is set up first, and the title label is then looked up in the same root view.
        super.initializeView(v);

        generalTitleLabel = (TextView) v.findViewById(R.id.generalTitleLabel);
        setTitle(fragmentTitle);

    }

    /**
     * If you want change the current Title you can use the follow method
     */
    public void setTitle(String title) {
        // Empty input keeps the current label text. Calling this before initializeView throws on
        // the null label.
        if (!TextUtils.isEmpty(title)) {
            generalTitleLabel.setText(title);
        }

    }

    @Override
    public void initializeData(Bundle mBundle) {
        // Without arguments the title stays null and the layout text is kept.
        if (mBundle != null)
            fragmentTitle = mBundle.getString("intent_title");
    }
}
