/*
 * Shows a paged banner whose data items are drawable resource ids, one image per page. A click on
 * the jump button, which appears only on the final page, is reported to a listener set through
 * setOnJumpClickL.
 */
package com.talrorel.student.home.course.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.talrorel.student.R;
import com.talrorel.student.common.widget.adsBanner.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnswerBanner extends BaseIndicatorBanner<Integer, AnswerBanner> {

    private OnJumpClickListener jumpClickListener;

    public AnswerBanner(Context context) {
        super(context);
    }

    public AnswerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        b(true);
    }

    @Override
    public View onCreateItemView(int position) {

        View inflate = View.inflate(mContext, R.layout.adapter_answer_banner, null);
        ImageView answerImage = (ImageView) ViewUtil.findView(inflate, R.id.iv_answer_image);
        TextView jump = (TextView) ViewUtil.findView(inflate, R.id.tv_jump);

        Integer imageRes = mDatas.get(position);
        // only the last page shows the jump button
        jump.setVisibility(position == mDatas.size()-1?View.VISIBLE:View.GONE);
        ImageLoader.getInstance().displayImage("drawable://" + imageRes, answerImage);

        jump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a listener is set, or after it is set to null, are
                // ignored.
                if (jumpClickListener != null){
                    jumpClickListener.onJumpClick();
                }
            }
        });

        return inflate;
    }

    public void setOnJumpClickL(OnJumpClickListener listener){
        jumpClickListener = listener;
    }

    public interface OnJumpClickListener{
        public void onJumpClick();
    }

}
