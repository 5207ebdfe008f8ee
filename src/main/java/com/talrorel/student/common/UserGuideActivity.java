/*
 * Full-screen onboarding screen that shows four guide images in a banner and moves through them on
 * a timer. Each page selection cancels any pending step and schedules a GuideAdvanceTask two
 * seconds later; the task either moves to the next page or, on the last page, opens HomeActivity
 * and closes this screen. The jump button posts the last-page task at once, and onDestroy removes
 * queued tasks so that none runs after the screen is gone.
 */
package com.talrorel.student.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.banner.transform.DepthTransformer;
import com.flyco.banner.transform.FadeSlideTransformer;
import com.flyco.banner.transform.FlowTransformer;
import com.flyco.banner.transform.RotateDownTransformer;
import com.flyco.banner.transform.RotateUpTransformer;
import com.flyco.banner.transform.ZoomOutSlideTransformer;
import com.talrorel.student.R;
import com.talrorel.student.common.widget.adsBanner.util.ViewUtil;
import com.talrorel.student.common.widget.adsBanner.banner.SimpleGuideBanner;
import com.talrorel.student.home.HomeActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class UserGuideActivity extends BaseActivity {
    private ArrayList<Integer> guideImages;
    private SimpleGuideBanner guideBanner;
    private View decorView;
    private Handler handler;
    /**
     * Chosen in onCreate from the "position" extra: the default of -1 leaves it null, and values 0
     * to 5 index pageTransformers.
     */
    private Class<? extends ViewPager.PageTransformer> pageTransformer;
    private Class<? extends ViewPager.PageTransformer>[] pageTransformers = new Class[]{
            DepthTransformer.class,
            FadeSlideTransformer.class,
            FlowTransformer.class,
            RotateDownTransformer.class,
            RotateUpTransformer.class,
            ZoomOutSlideTransformer.class
    };

    /**
     * The Handler is created here, on the thread that constructs the activity, so every
     * GuideAdvanceTask runs on the main thread.
     */
    public UserGuideActivity() {
        guideImages = new ArrayList<>();
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(R.layout.activity_user_guide);
        // A missing extra gives -1, meaning no transformer; a value of 2, for example, selects
        // FlowTransformer.
        int position = getIntent().getIntExtra("position", -1);
        pageTransformer = position == -1 ? null : pageTransformers[position];
        decorView = getWindow().getDecorView();
        setupBanner();
    }

    private void setupBanner() {
        // The images are added before setSource so that the banner receives all four pages.
        addGuideImages();
        guideBanner = ViewUtil.findView(decorView, R.id.sgb);
        guideBanner.setSource(guideImages)
                .setAutoScrollEnable(false)
                .startScroll();
        guideBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e(getClass().getSimpleName(), "page " + position + "selected");
                // Clearing first leaves only one pending step: selecting page 1 cancels any
                // earlier timer and schedules a move to page 2 after 2000 ms.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new GuideAdvanceTask(position, guideImages
                        .size()), 2000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        guideBanner.setOnJumpClickL(new SimpleGuideBanner.JumpClickListener() {
            @Override
            public void onJumpClick() {
                // A task whose position is the last index (3 for four images) takes the
                // home-screen branch as soon as it runs.
                handler.post(new GuideAdvanceTask(guideImages.size() - 1, guideImages
                        .size()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules a step from page 0 every time the screen resumes.
        handler.postDelayed(new GuideAdvanceTask(0, guideImages.size()), 2000);
        TCAgent.onPageStart(this, getResources().getString(R.string.student_guide));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_guide));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 添加引导页图片
     */
    private void addGuideImages() {

        guideImages.add(R.drawable.userguide1);
        guideImages.add(R.drawable.userguide2);
        guideImages.add(R.drawable.userguide3);
        guideImages.add(R.drawable.userguide4);
    }

    // 翻到下一页，最后一页时进入首页
    private class GuideAdvanceTask implements Runnable {
        private final int pageCount;
        private int position;

        public GuideAdvanceTask(int position, int pageCount) {
            this.position = position;
            this.pageCount = pageCount;
        }

        @Override
        public void run() {
            // position is the page the task was created for. When it equals pageCount - 1 (3 of 4)
            // the task leaves for HomeActivity; otherwise the banner shows position + 1.
            if (position == pageCount - 1) {
                Intent intent = new Intent();
                intent.setClass(UserGuideActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish keeps the guide off the back stack, and the transition override plays the
                // app's own open animations.
                finish();
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            } else {
                guideBanner.getViewPager().setCurrentItem(position + 1);
            }
        }
    }
}
