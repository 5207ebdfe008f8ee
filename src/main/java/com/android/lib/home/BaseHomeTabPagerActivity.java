/*
 * Pairs a horizontal tab indicator with a ViewPager whose pages come from the subclass.
 * initializeView validates the tabs and wires the pager, adapter and indicator listeners, and
 * initializeData, which needs the tabs and indicator set there, loads the tabs and selects the
 * first one. A tab click moves the pager and a page change moves the indicator, keeping both on
 * the same index.
 */
package com.android.lib.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.lib.R;
import com.android.lib.activity.BaseActivity;
import com.android.lib.entity.Tab;
import com.android.lib.utilities.Trace;
import com.android.lib.view.TabIndicator;

import java.util.ArrayList;

public abstract class BaseHomeTabPagerActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, TabIndicator.OnTabClickListener {
	/**
	 * 提供给外部的tabs，子类通过继承此类显示普通的水平滚动的tab+ViewPager
	 */
	public abstract ArrayList<Tab> getTabs();
	/**
	 * 获取当前位置需要显示的Fragment
	 * @param position
	 */
	public abstract Fragment getFragmentAtPosition(int position);
	private FragmentManager supportFragmentManager;
	private TabIndicator generalTabIndicator;
	private ViewPager generalViewPager;
	private ArrayList<Tab> tabs;// 通过抽象方法取出来子类的tabs
	protected HomePageAdapter adapter;

	@Override
	public void initializeView() {
		tabs = getTabs();
		if (tabs == null || tabs.size() == 0) {
			throw new IllegalArgumentException(
					"you should set tabs and tabs.size()>0");
		}
		supportFragmentManager = getSupportFragmentManager();
		generalTabIndicator = (TabIndicator) findViewById(R.id.generalTabIndicator);
		generalViewPager = (ViewPager) findViewById(R.id.generalViewPager);
		generalViewPager.setOnPageChangeListener(this);
		// 创建适配器
		adapter = new HomePageAdapter(supportFragmentManager);

		// An offscreen limit equal to the tab count keeps every page's fragment alive on both
		// sides of the current one, so FragmentStatePagerAdapter does not destroy and rebuild them
		// while swiping.
		generalViewPager.setOffscreenPageLimit(tabs.size());
		generalViewPager.setAdapter(adapter);
		generalTabIndicator.setOnTabClickListener(this);
	}

	@Override
	public void initializeData() {
		generalTabIndicator.initializeData(tabs);
		generalTabIndicator.setCurrentTab(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// 页数切换
	@Override
	public void onPageSelected(int position) {
		generalTabIndicator.setCurrentTab(position);
		Trace.d("onPageSelected:" + position);
	}

	/**
	 * 点击tab栏监听
	 */

	@Override
	public void onTabClick(int index) {
		generalViewPager.setCurrentItem(index);
		Trace.d("onTabClick:" + index);
	}

	class HomePageAdapter extends FragmentStatePagerAdapter {

		public HomePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// Called by the pager when a page needs a fragment it does not hold; the result comes
			// straight from the subclass for that position.
			return getFragmentAtPosition(position);
		}

		@Override
		public int getCount() {
			// One page per tab, read from the list checked in initializeView.
			return tabs.size();
		}

	}
}
