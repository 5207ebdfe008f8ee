package com.talrorel.student.android.lib.fragment;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the title and list fragments: a BaseFragment, whose layout, views and data they set up;
 * the list fragments draw their rows through the three list item methods.
 */
public abstract class BaseImageloaderSupportFragment extends BaseFragment {

    /** Row view of the list fragments built on this base. */
    public abstract View getListItemView(int position, View convertView, ViewGroup parent);

    /**
     * getListItemViewType must return a value from 0 to this count minus one.
     */
    public abstract int getListItemViewTypeCount();

    public abstract int getListItemViewType(int position);
}
