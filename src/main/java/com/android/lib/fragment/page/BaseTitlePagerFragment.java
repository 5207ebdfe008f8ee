package com.android.lib.fragment.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.lib.R;

public abstract class BaseTitlePagerFragment extends BaseImageloaderSupportPagerFragment {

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
        // fragmentTitle is set earlier in onCreate through initializeData.
        setTitle(fragmentTitle);

    }

    /**
     * If you want change the current Title you can use the follow method
     */
    public void setTitle(String title) {
        // Skips empty titles. Calling before initializeView throws on the null label.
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
