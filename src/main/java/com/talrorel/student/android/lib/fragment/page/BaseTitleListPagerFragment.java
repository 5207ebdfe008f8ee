/*
 * Adds a title label to BaseListPagerFragment. After the list is set up, initializeView finds
 * generalTitleLabel and shows the title saved from the "intent_title" argument, unless that title
 * is empty.
 */
package com.talrorel.student.android.lib.fragment.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;

public abstract class BaseTitleListPagerFragment extends BaseListPagerFragment {
    /**
     * Protected, so a subclass can assign it before initializeView runs.
     */
    protected String title;
    private TextView titleView;

    @Override
    public void initializeView(View rootView) {
        super.initializeView(rootView);

        titleView = (TextView) rootView.findViewById(R.id.generalTitleLabel);
        setTitle(title);
    }

    /**
     * Null or empty text leaves the label unchanged, and titleView must already have been found by
     * initializeView.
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
