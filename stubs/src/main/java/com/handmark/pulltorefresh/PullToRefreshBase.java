/*
 * Stand-in for PullToRefreshBase of the pull-to-refresh fork com.handmark.pulltorefresh (not the
 * chrisbanes apklib com.handmark.pulltorefresh.library).
 * A vertical LinearLayout: a label row above the refreshable view and one below it. Pulling down
 * at the top (or up at the end, in mode BOTH) past a threshold and letting go calls the refresh
 * listener; onRefreshComplete() ends the refreshing state.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private Mode pullFrom;
    private float downY;
    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled = true;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新…";
    private CharSequence lastUpdatedLabel;

    private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Starts a refresh after a fixed 64 dp of raw finger travel. The library instead divides
        // the finger travel by a friction factor and compares the result with the height of its
        // loading layout.
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        headerLabel = newLabel(context);
        footerLabel = newLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    /** The end the current (or last) refresh was pulled from. */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    @SuppressWarnings("unchecked")
    public final void setOnRefreshListener(OnRefreshListener<? super T> listener) {
        onRefreshListener = (OnRefreshListener<T>) listener;
        onRefreshListener2 = null;
    }

    @SuppressWarnings("unchecked")
    public final void setOnRefreshListener(OnRefreshListener2<? super T> listener) {
        onRefreshListener2 = (OnRefreshListener2<T>) listener;
        onRefreshListener = null;
    }

    /** This stand-in draws no over-scroll effect, so there is nothing to switch. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * The stub hides the label rows at once, whereas the library scrolls its loading layout back
     * out of view before it resets.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        headerLabel.setVisibility(GONE);
        footerLabel.setVisibility(GONE);
    }

    private boolean canPullFrom(Mode end) {
        return mode == Mode.BOTH || mode == end;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullFrom = null;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(event.getY() - downY);
                break;
        }
        return pullFrom != null;
    }

    private void startPullIfReady(float dy) {
        if (pullFrom != null) {
            return;
        }
        if (dy > touchSlop && canPullFrom(Mode.PULL_FROM_START) && isReadyForPullStart()) {
            pullFrom = Mode.PULL_FROM_START;
        } else if (dy < -touchSlop && canPullFrom(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
            pullFrom = Mode.PULL_FROM_END;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullFrom = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                startPullIfReady(event.getY() - downY);
                if (pullFrom != null) {
                    showLabel(Math.abs(event.getY() - downY) >= threshold ? releaseLabel : pullLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullFrom != null && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - downY) >= threshold) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                pullFrom = null;
                return true;
        }
        return false;
    }

    /**
     * The stub only fills and shows a plain text row. The library instead moves the content with
     * the finger to reveal a loading layout that has an indicator image beside these labels.
     */
    private void showLabel(CharSequence text) {
        TextView label = pullFrom == Mode.PULL_FROM_END ? footerLabel : headerLabel;
        label.setText(lastUpdatedLabel == null ? text : text + "\n" + lastUpdatedLabel);
        label.setVisibility(VISIBLE);
    }

    private void startRefresh() {
        refreshing = true;
        currentMode = pullFrom;
        showLabel(refreshingLabel);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_START) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
