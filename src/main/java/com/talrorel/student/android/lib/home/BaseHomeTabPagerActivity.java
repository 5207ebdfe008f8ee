/*
 * Pairs a swipeable ViewPager with a tab indicator, with page fragments made on demand by the
 * subclass's createFragment. initViews must come before initListeners: it reads and checks the
 * tabs, builds the adapter and wires both listeners, after which initListeners fills the indicator
 * and selects the first tab. The two views are kept in step in both directions. A tab click moves
 * the pager, and any page selection, whether swiped or clicked, moves the indicator through
 * onPageSelected.
 */
package com.talrorel.student.android.lib.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.android.lib.model.TabInfo;
import com.talrorel.student.android.lib.util.Logger;
import com.talrorel.student.android.lib.view.TabIndicator;

import java.util.ArrayList;

public abstract class BaseHomeTabPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TabIndicator.OnTabClickListener {

    private FragmentManager fragmentManager;

    /**
     * Protected so subclasses can reach the adapter once initViews has created it.
     */
    protected TabPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private TabIndicator tabIndicator;

    private ArrayList<TabInfo> tabs;


    @Override
    public void initViews() {
        tabs = getTabs();
        if (tabs == null || tabs.size() == 0) {
            throw new IllegalArgumentException("you should set tabs and tabs.size()>0");
        }
        fragmentManager = getSupportFragmentManager();
        tabIndicator = (TabIndicator) findViewById(R.id.generalTabIndicator);
        viewPager = (ViewPager) findViewById(R.id.generalViewPager);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        // The limit equals the tab count. With four tabs, pages 1 to 3 all lie within four of page
        // 0, so no page leaves the limit and each page's fragment stays created once built.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setOnTabClickListener(this);
    }

    @Override
    public void initListeners() {
        tabIndicator.initializeData(tabs);
        tabIndicator.setCurrentTab(0);
    }

    public abstract ArrayList<TabInfo> getTabs();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        tabIndicator.setCurrentTab(position);
        Logger.debug("onPageSelected:" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabClick(int clickPosition) {
        // The indicator is not updated here. setCurrentItem triggers onPageSelected, which moves
        // it.
        viewPager.setCurrentItem(clickPosition);
        Logger.debug("onTabClick:" + clickPosition);
    }

    /**
     * Called by the adapter's getItem each time the pager instantiates a page for a position from
     * 0 to tabs.size() - 1.
     */
    public abstract Fragment createFragment(int clickPosition);


    class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            // Reads the tabs list filled in initViews, so it depends on initViews having run
            // before the adapter was attached.
            return tabs.size();
        }
    }

}
