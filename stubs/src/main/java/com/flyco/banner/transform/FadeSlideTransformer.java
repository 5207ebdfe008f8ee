/*
 * Stand-in for FlycoBanner's com.flyco.banner.transform.FadeSlideTransformer: a ViewPager page transformer,
 * pages fade as they slide.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0, 1 - Math.abs(position)));
    }
}
