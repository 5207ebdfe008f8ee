/*
 * Stand-in for FlycoBanner's com.flyco.banner.transform.DepthTransformer: a ViewPager page transformer.
 * The app names it only as a class literal that it never applies, so it leaves pages as they are.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
