package com.talrorel.student.android.lib.fragment.page;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the title and list pager fragments: a lazy-loading BasePageFragment; the list
 * pager fragments draw their rows through the three list item methods.
 */
public abstract class BaseImageloaderSupportPagerFragment extends BasePageFragment {

    /** Row view of the list fragments built on this base. */
    public abstract View getListItemView(int position, View convertView, ViewGroup parent);

    /**
     * getListItemViewType must return a value from 0 to this count minus one.
     */
    public abstract int getListItemViewTypeCount();

    public abstract int getListItemViewType(int position);
}
