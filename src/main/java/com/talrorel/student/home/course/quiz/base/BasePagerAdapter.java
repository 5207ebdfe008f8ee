/*
 * Pager adapter whose page count is fixed when it is built. Each page view is its own key:
 * isViewFromObject compares identity, and destroyItem removes that same view from the container.
 */
package com.talrorel.student.home.course.quiz.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定页数的翻页适配器：子类在instantiateItem中生成并加入页面，移出的页面从容器中删除
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    private final int count;

    public BasePagerAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes instantiateItem returned the page view as its key.
        container.removeView((View) object);
    }
}
