/*
 * Image page that the user can drag up to half its width and height away from its resting place.
 * Each move records the step just taken in offsetX and offsetY, sets two edge flags and calls the
 * listener with the page position. A listener can then read the offsets and shift the views held
 * in the speaker list by the same amount. While the image rests at zero translation,
 * allowsPagerScroll reports that the pager may take horizontal drags.
 */
package com.talrorel.student.home.course.quiz.base;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动的答案图片（最多移出半个宽高）：每次移动把位移告诉监听者，答案上的语音标记随之移动；
 * 图片在原位时由翻页处理横向拖动，移到左右边界时可翻到相邻的页
 */
public class DragImageView extends ImageView {

    public interface OnMoveListener {
        void onMove(int viewId);
    }

    /**
     * Set on every move. atLeftEdge is true when the translation has reached +maxX, and
     * atRightEdge when it has reached -maxX.
     */
    public boolean atLeftEdge;
    public boolean atRightEdge;

    private final int position;
    /**
     * The view returned by getSpeakers is this live list, so changes to it show up here.
     */
    private final List<RelativeLayout> speakers = new ArrayList<>();
    private OnMoveListener listener;
    private AnswerDetailData.Answer answer;
    /**
     * lastX and lastY hold the previous raw touch point. offsetX and offsetY hold the last clamped
     * step, not the total translation.
     */
    private float lastX, lastY, offsetX, offsetY;

    public DragImageView(Context context, int position) {
        super(context);
        this.position = position;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTouchImageViewListener(OnMoveListener listener) {
        this.listener = listener;
    }

    public void loadPicture(String path, String name) {
        ImageLoader.getInstance().displayImage(path, this);
    }

    public void setAnswer(AnswerDetailData.Answer answer) {
        this.answer = answer;
    }

    public void setSpeaker(RelativeLayout speaker) {
        speakers.add(speaker);
    }

    public int getPosition() {
        return position;
    }

    public List<RelativeLayout> getSpeakers() {
        return speakers;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * The image counts as back in place only when both translations are exactly 0.
     */
    public boolean allowsPagerScroll() {
        return getTranslationX() == 0 && getTranslationY() == 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the deltas do not shift as the view itself
                // moves.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float maxX = getWidth() / 2f;
                float maxY = getHeight() / 2f;
                // The new translation is clamped to ±half size. With width 200, maxX is 100. A
                // translation of 80 plus a finger move of 50 clamps to 100, so offsetX becomes 20
                // and atLeftEdge becomes true.
                float x = Math.max(-maxX, Math.min(maxX, getTranslationX() + event.getRawX() - lastX));
                float y = Math.max(-maxY, Math.min(maxY, getTranslationY() + event.getRawY() - lastY));
                // This is computed before setTranslationX, so it measures the step that was
                // actually applied after clamping.
                offsetX = x - getTranslationX();
                offsetY = y - getTranslationY();
                setTranslationX(x);
                setTranslationY(y);
                atLeftEdge = x >= maxX;
                atRightEdge = x <= -maxX;
                // The last point advances even when clamped, so a drag back inward acts at once.
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (listener != null) {
                    listener.onMove(position);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
