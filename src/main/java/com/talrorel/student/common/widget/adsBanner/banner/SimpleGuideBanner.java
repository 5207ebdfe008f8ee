/*
 * Guide banner on the FlycoBanner indicator base, whose mDatas holds drawable resource ids, one
 * per page. Each page is inflated from adapter_simple_guide, and only the last shows the jump
 * button, whose click goes to the registered listener.
 */
package com.talrorel.student.common.widget.adsBanner.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.talrorel.student.R;

/**
 * 引导页轮播：每页一张图片，最后一页显示进入按钮
 */
public class SimpleGuideBanner extends BaseIndicatorBanner<Integer, SimpleGuideBanner> {

    public interface JumpClickListener {
        void onJumpClick();
    }

    private JumpClickListener onJumpClickL;

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGuideBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnJumpClickL(JumpClickListener onJumpClickL) {
        this.onJumpClickL = onJumpClickL;
    }

    @Override
    public View onCreateItemView(int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.adapter_simple_guide, null);
        ((ImageView) page.findViewById(R.id.iv_guide)).setImageResource(mDatas.get(position));
        TextView jump = (TextView) page.findViewById(R.id.tv_jump);
        // With three pages only position 2 shows it; GONE also takes the others out of the layout.
        jump.setVisibility(position == mDatas.size() - 1 ? VISIBLE : GONE);
        jump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so setting the listener after the pages are built still
                // works; with none set the click does nothing.
                if (onJumpClickL != null) {
                    onJumpClickL.onJumpClick();
                }
            }
        });
        return page;
    }
}
