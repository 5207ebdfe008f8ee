/*
 * Stand-in for FlycoBanner's com.flyco.banner.widget.Banner.base.BaseBanner: a RelativeLayout
 * around a ViewPager whose pages onCreateItemView(position) makes; startScroll() turns the pages
 * every five seconds while auto scroll is on; a tap on a page goes to OnItemClickL.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * setSource followed by startScroll gives the ViewPager an adapter over mDatas and, while auto
 * scroll is on, posts a task on the main looper that turns one page every five seconds, from the
 * last page back to the first. The task reposts itself until startScroll runs again or the view is
 * detached, which removes it. Subclasses supply the pages through onCreateItemView and hear of
 * each page selected through onPageShown, which startScroll first calls for page 0. A tap on a
 * page passes its position to the OnItemClickL last set.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    private static final long PERIOD_MILLIS = 5000;

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<E>();

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrollEnable = true;
    private OnItemClickL onItemClickL;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mDatas.size());
            }
            handler.postDelayed(this, PERIOD_MILLIS);
        }
    };

    public BaseBanner(Context context) {
        this(context, null, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page for position. */
    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean enable) {
        autoScrollEnable = enable;
        return (T) this;
    }

    public void startScroll() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = onCreateItemView(position);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickL != null) {
                            onItemClickL.onItemClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        onPageShown(0);
        handler.removeCallbacks(turnPage);
        if (autoScrollEnable) {
            handler.postDelayed(turnPage, PERIOD_MILLIS);
        }
    }

    /** Called when the page at position comes into view. */
    protected void onPageShown(int position) {
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setOnItemClickL(OnItemClickL listener) {
        onItemClickL = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
