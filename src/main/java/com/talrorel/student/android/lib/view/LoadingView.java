/*
 * Overlay that switches a bound content view between loading, error and success presentations
 * according to a LoadingStatus. bindContent must be called first. It stores the content view and
 * retry listener, hides the content and draws the current status, and later draws rely on the
 * stored view. changedLoadingStatus only records a new status; refreshView applies it. The
 * inflated retry button resets the status to loading, redraws, and then calls the listener's
 * onRetry so the caller can start the load again.
 */
package com.talrorel.student.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.student.R;

public class LoadingView extends LinearLayout implements OnClickListener {

    public static enum LoadingStatus {
        loading, error, success
    }

    private Context context;
    /**
     * Holds the caller's content view from bindContent, not part of the inflated layout. It stays
     * null until bindContent runs.
     */
    private View contentContainer;
    private View loadingContainer;
    private View errorContainer;
    private TextView loadingLabel;
    private Button retryButton;
    /**
     * Starts as loading, so a first bindContent shows the loading container.
     */
    private LoadingStatus status = LoadingStatus.loading;

    private LoadingListener listener;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_loading_view,
                this);
        loadingLabel = (TextView) findViewById(R.id.mLoadingViewLoadingLabel);
        loadingContainer = findViewById(R.id.mLoadingViewLoadingContainer);
        errorContainer = findViewById(R.id.mLoadingViewErrorContainer);
        retryButton = (Button) findViewById(R.id.mLoadingViewRetryBtn);
        retryButton.setOnClickListener(this);
    }

    /**
     * A null content view is rejected because showLoading and showSuccess both change its
     * visibility. The listener may be null; onClick checks it before calling onRetry.
     */
    public void bindContent(View contentView, LoadingListener listener) {
        if (contentView == null) {
            throw new IllegalArgumentException("you  must initialize contentContainer");
        }
        this.contentContainer = contentView;
        this.listener = listener;
        contentContainer.setVisibility(View.GONE);
        refreshView();
    }

    /**
     * 方法描述: 刷新试图，根据status展示各种有趣的视图<br>
     * 方法名称: refreshView<br>
     */
    public void refreshView() {
        switch (status) {
            case loading:
                showLoading();
                break;
            case error:
                showError();
                break;
            case success:
                showSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the value. For example, changedLoadingStatus(success) followed by refreshView
     * hides this view and shows the content.
     */
    public void changedLoadingStatus(LoadingStatus status) {
        this.status = status;
    }

    /**
     * 方法描述: show loading status<br>
     * 方法名称: showLoading<br>
     */
    private void showLoading() {
        setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
    }

    /**
     * 方法描述: 展示正常业务视图<br>
     * 方法名称: showSuccess<br>
     */
    private void showSuccess() {
        // The whole overlay is hidden on success. The error container is left as it was, since it
        // is no longer visible anyway.
        setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 方法描述: 展示错误视图<br>
     * 方法名称: showError<br>
     */
    private void showError() {
        // Only the two inner containers change here. This view's own visibility and the content
        // view keep whatever state they had.
        loadingContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 修改loading状态的label
     *
     * @param label
     */
    public void setLoadingText(String label) {
        // Silently does nothing for a null label.
        if (loadingLabel != null && label != null) {
            loadingLabel.setText(label);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.mLoadingViewRetryBtn:
                // The status is reset and redrawn before the listener runs, so the loading state
                // is already on screen when onRetry starts.
                status = LoadingStatus.loading;
                refreshView();
                if (listener != null) {
                    listener.onRetry();
                }
                break;
            default:
                break;
        }
    }

    public interface LoadingListener {
        void onRetry();
    }
}
