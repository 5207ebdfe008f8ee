/*
 * Shows a title on a pager-based fragment: initializeData keeps the "intent_title" argument, and
 * initializeView puts it into generalTitleLabel when it is non-empty.
 */
package com.talrorel.student.android.lib.fragment.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;

public abstract class BaseTitlePagerFragment extends BaseImageloaderSupportPagerFragment {
    private TextView titleView;
    private String title;

    @Override
    public void initializeView(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.generalTitleLabel);
        setTitle(title);
    }

    /**
     * Null or empty titles leave the label unchanged, and calling this before initializeView has
     * found titleView fails.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void initializeData(Bundle savedInstanceState) {
        // Without arguments the layout's own title is kept.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("intent_title");
        }
    }
}
