/*
 * Fragment counterpart of the bottom-tab host: it swaps tab fragments inside R.id.mHomeFrame while
 * an indicator reports clicks. All setup happens in initializeView. It binds the fragment manager
 * and the indicator, then reads the tab list from the subclass, rejects an empty one, fills the
 * indicator and selects the first tab. onTabClick hides every cached fragment, then either shows
 * the clicked position's fragment or creates it by reflection and caches it by position,
 * committing everything in one transaction.
 */
package com.talrorel.student.android.lib.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.fragment.BaseFragment;
import com.talrorel.student.android.lib.model.TabInfo;
import com.talrorel.student.android.lib.util.Logger;
import com.talrorel.student.android.lib.view.TabIndicator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseHomeBottomTabFragment extends BaseFragment implements TabIndicator.OnTabClickListener {

    private FragmentManager fragmentManager;
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private TabIndicator tabIndicator;
    private ArrayList<TabInfo> tabs;

    @Override
    public void initializeView(View rootView) {
        // getFragmentManager returns the manager that holds this fragment, not a child manager.
        // The tab fragments therefore become siblings of this fragment, and R.id.mHomeFrame is
        // resolved through that host.
        fragmentManager = getFragmentManager();
        tabIndicator = (TabIndicator) rootView.findViewById(R.id.mHomeIndicator);
        tabIndicator.setOnTabClickListener(this);
        tabs = getTabs();
        // The list must be non-empty because onTabClick reads tabs by index.
        if (tabs == null || tabs.size() <= 0) {
               throw new IllegalArgumentException("you must set tabs tabs size should >0");
        }
        tabIndicator.initializeData(tabs);
        tabIndicator.setCurrentTab(0);
    }

    @Override
    public void initializeData(Bundle savedInstanceState) {

    }

    @Override
    public void onTabClick(int clickPosition) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The clicked fragment is hidden here too, if cached, so only the one shown or added below
        // ends up visible.
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            Logger.debug("hide fragment " + entry.getValue().getClass().getSimpleName());
            fragmentTransaction.hide(entry.getValue());
        }
        // A fragment made here is cached and added to R.id.mHomeFrame.
        if (fragments.get(clickPosition) == null) {
            try {
                // Calls the public no-argument constructor of the tab's fragment class. An index
                // past the end of tabs throws before any catch applies.
                Fragment fragment = (Fragment) tabs.get(clickPosition).getFragmentClass().getConstructor().newInstance();
                fragmentTransaction.add(R.id.mHomeFrame, fragment);
                fragments.put(clickPosition, fragment);
            } catch (NoSuchMethodException e) {
                // When creation fails, the trace is printed, nothing is cached, and all fragments
                // stay hidden after commit. A later click on the same tab retries.
                e.printStackTrace();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            }  catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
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
