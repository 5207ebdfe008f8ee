package com.android.lib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lib.R;

/**
 * 标题模版只有一个Text
 */
public abstract class BaseTitleFragment extends BaseImageloaderSupportFragment {

    /**
     * 标题栏
     */
    private TextView generalTitleLabel;

    /**
     * 当前Fragment
     */
    private String fragmentTitle;

    /**
     * initView
     */
    @Override
    public void initializeView(View v) {
        generalTitleLabel = (TextView) v.findViewById(R.id.generalTitleLabel);
        // fragmentTitle comes from initializeData, which runs in onCreate before this.
        setTitle(fragmentTitle);

    }

    /**
     * If you want change the current Title you can use the follow method
     */
    public void setTitle(String title) {
        // Null or empty titles leave the label's layout text in place. The label must already be
        // found, so call this only after initializeView.
        if (!TextUtils.isEmpty(title)) {
            generalTitleLabel.setText(title);
        }
    }

    @Override
    public void initializeData(Bundle mBundle) {
        // A fragment created without arguments gets a null bundle and keeps the title unset.
        if (mBundle != null) {
            fragmentTitle = mBundle.getString("intent_title");
        }
    }

}
