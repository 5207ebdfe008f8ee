/*
 * Does the same bottom tab switching as the activity version, but hosted inside a fragment.
 * initializeView binds the indicator, registers this fragment as its listener, and loads and
 * validates the subclass's tabs in one pass, leaving initializeData empty. onTabClick hides every
 * cached fragment and either shows the one for the clicked index or creates it through its public
 * no-argument constructor and adds it to R.id.mHomeFrame, committing one transaction.
 */
package com.android.lib.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.lib.R;
import com.android.lib.entity.Tab;
import com.android.lib.fragment.BaseFragment;
import com.android.lib.utilities.Trace;
import com.android.lib.view.TabIndicator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * home page fragment
 */
public abstract class BaseHomeBottomTabFragment extends BaseFragment implements
		TabIndicator.OnTabClickListener {

	public abstract ArrayList<Tab> getTabs();

	private FragmentManager supportFragmentManager;
	private TabIndicator mHomeIndicator;
	private Map<Integer, Fragment> fragmentCahce = new HashMap<Integer, Fragment>();
	private ArrayList<Tab> tabs;

	@Override
	public void initializeView(View view) {
		// getFragmentManager returns the manager this fragment belongs to, so the tab fragments
		// are added as its siblings rather than as child fragments.
		supportFragmentManager = getFragmentManager();

		mHomeIndicator = (TabIndicator) view.findViewById(R.id.mHomeIndicator);
		mHomeIndicator.setOnTabClickListener(this);
		tabs = getTabs();
		if (tabs == null || tabs.size() <= 0) {
			throw new IllegalArgumentException(
					"you must set tabs tabs size should >0");
		}
		mHomeIndicator.initializeData(tabs);
		mHomeIndicator.setCurrentTab(0);
	}

	@Override
	public void initializeData(Bundle savedInstanceState) {
	}

	@Override
	public void onTabClick(int index) {
		FragmentTransaction transaction = supportFragmentManager
				.beginTransaction();
		// Hiding all cached fragments first means that, with tabs 0 and 2 cached and 2 clicked, 0
		// is hidden and 2 is hidden then shown, leaving only 2 visible.
		for (Map.Entry<Integer, Fragment> entry : fragmentCahce.entrySet()) {
			Trace.d("hide fragment " + entry.getValue().getClass().getSimpleName());
			transaction.hide(entry.getValue());
		}
		if (fragmentCahce.get(index) == null) {
			try {
				Constructor<? extends Fragment> constructors = tabs.get(index)
						.getFragmentClass().getConstructor();
				Fragment newInstance = constructors.newInstance();
				transaction.add(R.id.mHomeFrame, newInstance);
				fragmentCahce.put(index, newInstance);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (android.support.v4.app.Fragment.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			}
		} else {
			Trace.d("show fragment " + fragmentCahce.get(index).getClass().getSimpleName());
			transaction.show(fragmentCahce.get(index));
		}
		transaction.commit();
	}

}
