/*
 * Shows a swipeable pager of answer pictures, one page per answer decoded from the "answerDetail"
 * JSON extra, opening on the page named by the "position" extra. Each page is a draggable image in
 * a layout that also holds speaker icons, placed at fractions of the screen size taken from the
 * answer's audio list. When an image moves, onMove shifts that page's icons by the image's offset.
 * It finds the image through dragViews, which the adapter keeps in step with the pages that
 * currently exist. readIntentExtras must run before initViews, because the adapter takes its page
 * count from pageItems.
 */
package com.talrorel.student.home.course.typical;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.home.course.adapter.AnswerViewPagerAdapter;
import com.talrorel.student.home.course.quiz.base.BasePagerAdapter;
import com.talrorel.student.home.course.quiz.base.BaseViewPager;
import com.talrorel.student.home.course.quiz.base.DragImageView;
import com.talrorel.student.home.course.quiz.base.PictureInfo;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;

import java.util.ArrayList;
import java.util.List;

public class QuizAnswerDetailActivity extends AppCompatActivity implements DragImageView.OnMoveListener {

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;

    @OnClick(R.id.btn_left)
    public void finishLeftOnClick() {

        this.finish();
    }

    /**
     * The empty list made in onCreate is replaced by the Gson result in readIntentExtras.
     */
    private List<AnswerDetailData.Answer>answers;
    private String answerJson;
    /**
     * -1 when the intent carries no "position" extra; used as the pager's first page.
     */
    private int position;
    private List<DragImageView>dragViews;
    private AnswerViewPagerAdapter adapter;
    private BaseViewPager viewPager;
    /**
     * One entry per answer in the same order, so a page index selects both the picture here and
     * the answer in answers.
     */
    private List<PictureInfo> pageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_answer_detail);
        ButterKnife.bind(this);
        answers = new ArrayList<>();
        dragViews = new ArrayList<>();

        // Must come first: the adapter built in initViews reads pageItems.size() when it is
        // constructed.
        readIntentExtras();
        initViews();
    }

    private void initViews() {
        toolbarTitle.setText(getResources().getString(R.string.quiz_title));
        viewPager = (BaseViewPager) findViewById(R.id.view_pager);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 构建要放在ViewPager中的内容数据
     */
    public List<PictureInfo> buildPageItems() {
        List<PictureInfo> pageItems = new ArrayList<PictureInfo>();

        for (int i = 0; i < answers.size(); i++) {
            PictureInfo tempInfo = new PictureInfo();
            tempInfo.setPicturePath(answers.get(i).getPicUrl());
            // Every page gets the same file name; only the picture path differs between pages.
            tempInfo.setPictureName("1.jpg");
            pageItems.add(tempInfo);
        }
        return pageItems;
    }


    /**
     * 根据传入的页面布局内容创建一个页面对象
     */
    public View createPageView(PictureInfo TempFileInfo, int position) {
        // The page index given here is what onMove later matches through getPosition.
        DragImageView item = new DragImageView(this, position);
        item.setTouchImageViewListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size in pixels, used below to turn the audio coordinates into margins.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        item.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        item.loadPicture(TempFileInfo.getPicturePath(), TempFileInfo.getPictureName());
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(item);
        item.setOnClickListener(new PlaceholderClickListener());
        item.setAnswer(answers.get(position));
        // dragViews gains an entry each time the pager creates a page and loses it when the page
        // is destroyed. onMove searches it by position.
        dragViews.add(item);
        final AnswerDetailData.Answer answer = answers.get(position);
        for (int i = 0; i < answer.getAudioList().size(); i++) {
            AnswerDetailData.Answer.InnerAudio innerAudio = answer.getAudioList().get(i);
            RelativeLayout audioRelativeLayout = (RelativeLayout)View.inflate(this, R.layout.my_layout, null);
            RelativeLayout audioLayout = (RelativeLayout)audioRelativeLayout.findViewById(R.id.rl_speaker);
            if (audioLayout != null) {
                // 按屏幕尺寸的比例放置喇叭图标
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioLayout.getLayoutParams();
                // Coordinates are fractions of the screen: x = 0.25 on a 1080-pixel-wide screen
                // gives leftMargin 270, and y = 0.5 on a 1920-pixel-high screen gives topMargin
                // 960.
                layoutParams.leftMargin = (int)(innerAudio.getX() * dm.widthPixels);
                layoutParams.topMargin = (int)(innerAudio.getY() * dm.heightPixels);
                audioLayout.setLayoutParams(layoutParams);
                // Every speaker on page 2 gets id 202; onMove finds a page's speakers by this same
                // position + 200 rule.
                audioLayout.setId(position + 200);
                // Hands the icon to the image view; onMove reads it back through getSpeakers.
                item.setSpeaker(audioLayout);
            }
            // Tapping a speaker only writes a log line.
            audioRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e(ApiConstants.defaultUserRole, "----  addVideoView  ----");
                }
            });
            // Added after the image, so the RelativeLayout draws the speakers on top of it.
            layout.addView(audioRelativeLayout);
        }
        return layout;
    }
    @Override
    public void onMove(int viewId) {
        // viewId is a page position. For the image at that position, every speaker with id viewId
        // + 200 has the image's current offset added to its margins. For example, leftMargin 270
        // with offsetX 15.7 becomes 285, because the offset is truncated toward zero.
        for (DragImageView view:dragViews) {
            if (view.getPosition() == viewId){
                for (RelativeLayout layout: view.getSpeakers()){
                    if (layout.getId() == viewId + 200){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                        layoutParams.leftMargin = layoutParams.leftMargin + (int)view.getOffsetX();
                        layoutParams.topMargin = layoutParams.topMargin + (int)view.getOffsetY();
                        layout.setLayoutParams(layoutParams);
                    }

                }
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        answerJson = intent.getStringExtra("answerDetail");
        Gson gson = new Gson();
        // The TypeToken lets Gson build a List of Answer objects rather than untyped maps.
        answers = gson.fromJson(answerJson,new TypeToken<List<AnswerDetailData.Answer>>(){}.getType());
        pageItems = buildPageItems();
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
        }
    }

    class PlaceholderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }
    class ImagePagerAdapter extends BasePagerAdapter {

        public ImagePagerAdapter() {
            // The page count is fixed here from pageItems; later changes to that list do not
            // change it.
            super(QuizAnswerDetailActivity.this.pageItems.size());
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time the pager creates a page, a new image and its speakers are built and added
            // to dragViews.
            View pageView = createPageView(pageItems.get(position), position);
            // 添加相应的页面视图控件到ViewPager中
            ((ViewPager) container).addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // object is the layout returned by instantiateItem, whose child 0 is the DragImageView
            // added first in createPageView, so this drops the destroyed page's image from
            // dragViews.
            dragViews.remove(((ViewGroup) object).getChildAt(0));
        }

    }

}
