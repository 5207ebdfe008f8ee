/*
 * Keeps its own copy of an answer list for a ViewPager and reports one page per answer.
 * refreshViewPager replaces the list and notifies the pager.
 */
package com.talrorel.student.home.course.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.talrorel.student.xxjx.common.bean.AnswerDetailData;

import java.util.ArrayList;
import java.util.List;

public class AnswerViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private List<AnswerDetailData.Answer> answers;

    public AnswerViewPagerAdapter(Context context) {
        this.context = context;
        this.answers = new ArrayList<AnswerDetailData.Answer>();
    }

    /**
     * Copying the entries means later changes to the caller's list do not change the page count
     * until the next refresh.
     */
    public void refreshViewPager(List<AnswerDetailData.Answer> answerList) {
        answers.clear();
        answers.addAll(answerList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
}
