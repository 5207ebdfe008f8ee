/*
 * Shows one fragment at a time above a bottom tab bar, with the tab list supplied by the subclass
 * through getTabs. initViews must run before initListeners. The first binds the support fragment
 * manager and the indicator; the second reads the tabs, fills the indicator and selects the first
 * tab. The indicator reports clicks to onTabClick, which hides every cached fragment and then
 * shows the clicked tab's fragment or builds it by reflection, all in one transaction.
 */
package com.talrorel.student.android.lib.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.android.lib.model.TabInfo;
import com.talrorel.student.android.lib.util.Logger;
import com.talrorel.student.android.lib.view.TabIndicator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHomeBottomTabActivity extends BaseActivity implements TabIndicator.OnTabClickListener {

    private FragmentManager fragmentManager;
    /**
     * Keyed by tab position. A position gets an entry only after its first successful click, and
     * entries are never removed here.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private TabIndicator tabIndicator;
    private ArrayList<TabInfo> tabs;

    @Override
    public void initViews() {
        fragmentManager = getSupportFragmentManager();
        tabIndicator = (TabIndicator) findViewById(R.id.mHomeIndicator);
        tabIndicator.setOnTabClickListener(this);
    }

    @Override
    public void initListeners() {
        tabs = getTabs();
        // The list is checked up front because onTabClick indexes into it by click position.
        if (tabs == null || tabs.size() <= 0) {
            throw new IllegalArgumentException("you must set tabs tabs size should >0");
        }
        tabIndicator.initializeData(tabs);
        tabIndicator.setCurrentTab(0);
    }


    @Override
    public void onTabClick(int clickPosition) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every cached fragment is hidden first, including the clicked one. After commit, only the
        // fragment shown or added below stays visible.
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            Logger.debug("hide fragment " + entry.getValue().getClass().getSimpleName());
            fragmentTransaction.hide(entry.getValue());
        }
        // On first click the fragment is created, cached and added to R.id.mHomeFrame.
        if (fragments.get(clickPosition) == null) {
            try {
                // The tab's fragment class needs a public no-argument constructor. A position
                // outside tabs throws IndexOutOfBoundsException, which none of these catches
                // handle.
                Fragment fragment = (Fragment) tabs.get(clickPosition).getFragmentClass().getConstructor().newInstance();
                fragmentTransaction.add(R.id.mHomeFrame, fragment);
                fragments.put(clickPosition, fragment);
            } catch (NoSuchMethodException e) {
                // When construction fails, the trace is printed and nothing is cached. The commit
                // then leaves every fragment hidden, and the next click on this tab tries again.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("show fragment " + fragments.get(clickPosition).getClass().getSimpleName());
            fragmentTransaction.show(fragments.get(clickPosition));
        }
        fragmentTransaction.commit();
    }

    public abstract ArrayList<TabInfo> getTabs();


}
