/*
 * Hosts a bottom tab bar whose clicks swap fragments inside one container. initializeView binds
 * the indicator and registers this activity as its listener; initializeData then reads the
 * subclass's tabs, rejects a null or empty list and loads them into the indicator, so
 * initializeView must run first. On each click, onTabClick hides every cached fragment, then
 * either shows the cached one for that index or builds it from the tab's fragment class and adds
 * it, all in one committed transaction.
 */
package com.android.lib.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.lib.R;
import com.android.lib.activity.BaseActivity;
import com.android.lib.entity.Tab;
import com.android.lib.utilities.Trace;
import com.android.lib.view.TabIndicator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * collsion Home page
 * 
 */
public abstract class BaseHomeBottomTabActivity extends BaseActivity implements
		TabIndicator.OnTabClickListener {
	public abstract ArrayList<Tab> getTabs();

	private FragmentManager supportFragmentManager;
	private TabIndicator mHomeIndicator;
	/**
	 * Fragments already created, keyed by tab index; once added they are only hidden and shown,
	 * never removed, so each keeps its state between clicks.
	 */
	private Map<Integer, Fragment> fragmentCahce = new HashMap<Integer, Fragment>();
	private ArrayList<Tab> tabs;

	@Override
	public void initializeView() {
		supportFragmentManager = getSupportFragmentManager();

		mHomeIndicator = (TabIndicator) findViewById(R.id.mHomeIndicator);
		mHomeIndicator.setOnTabClickListener(this);
	}

	@Override
	public void initializeData() {
		tabs = getTabs();
		if (tabs == null || tabs.size() <= 0) {
			throw new IllegalArgumentException(
					"you must set tabs tabs size should >0");
		}
		mHomeIndicator.initializeData(tabs);
		mHomeIndicator.setCurrentTab(0);
	}

	@Override
	public void onTabClick(int index) {
		FragmentTransaction beginTransaction = supportFragmentManager
				.beginTransaction();
		for (Map.Entry<Integer, Fragment> entry : fragmentCahce.entrySet()) {

			// 把所有的Fragment隐藏
			Trace.d("hide fragment " + entry.getValue().getClass().getSimpleName());
			beginTransaction.hide(entry.getValue());
		}

		// 如果当前项对应的Fragment没有创建
		if (fragmentCahce.get(index) == null) {
			// getConstructor only finds a public no-argument constructor; if any reflection step
			// fails the error is printed and nothing is added or cached, so the next click on that
			// index tries again.
			try {
				// 反射调用Fragment没有参数的构造方法
				Constructor<? extends Fragment> constructors = tabs.get(index)
						.getFragmentClass().getConstructor();
				Fragment newInstance = constructors.newInstance();
				beginTransaction.add(R.id.mHomeFrame, newInstance);
				fragmentCahce.put(index, newInstance);
			} catch (NoSuchMethodException e) {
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
			Trace.d("show fragment " + fragmentCahce.get(index).getClass().getSimpleName());
			beginTransaction.show(fragmentCahce.get(index));
		}
		beginTransaction.commit();
	}

}
