/*
 * Stand-in for FlycoBanner's com.flyco.banner.transform.RotateUpTransformer: a ViewPager page transformer,
 * pages turn about their top edge as they slide.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(0);
        page.setRotation(position * 15);
    }
}
