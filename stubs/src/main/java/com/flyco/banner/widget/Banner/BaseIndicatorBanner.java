/*
 * Stand-in for FlycoBanner's com.flyco.banner.widget.Banner.BaseIndicatorBanner: a BaseBanner with
 * a page indicator ("2/4") at its bottom right. b(boolean) (a ProGuard name; what it stood for is
 * not known from its one caller) is taken as showing the indicator or not.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private final TextView indicator;

    public BaseIndicatorBanner(Context context) {
        this(context, null, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(indicator, params);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    /** Shows the page indicator or not. */
    @SuppressWarnings("unchecked")
    public T b(boolean show) {
        indicator.setVisibility(show ? VISIBLE : GONE);
        return (T) this;
    }

    @Override
    protected void onPageShown(int position) {
        indicator.setText(mDatas.isEmpty() ? "" : (position + 1) + "/" + mDatas.size());
    }
}
