/*
 * Switches a screen between a loading panel, an error panel with a retry button and a
 * caller-supplied content view, based on the state held in status. initializeData must be called
 * first: it stores the content view and retry listener, hides the content and draws the current
 * state. Later changes go through changedLoadingStatus, which only stores the value, followed by
 * notifyDataChanged, which dispatches to loading, loadError or loadSuccess to set visibilities.
 * Pressing retry moves back to loading, redraws and then calls the listener.
 */
package com.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.R;

public class LoadingView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView mLoadingViewLoadingLabel;
    private View mLoadingViewLoadingContainer, mLoadingViewErrorContainer;
    private View contentContainer;
    private Button mLoadingViewRetryBtn;
    /**
     * Starts as loading, so initializeData first shows the loading panel.
     */
    private LoadingStatus status = LoadingStatus.loading;
    private RetryListener listener;

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public LoadingView(Context context) {
        super(context);
        initializeView(context);
    }

    /**
     * Only the retry button listens for clicks, not the whole view.
     */
    private void initializeView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_loading_view, this);
        mLoadingViewLoadingLabel = (TextView) this.findViewById(R.id.mLoadingViewLoadingLabel);
        mLoadingViewLoadingContainer = this.findViewById(R.id.mLoadingViewLoadingContainer);
        mLoadingViewErrorContainer = this.findViewById(R.id.mLoadingViewErrorContainer);
        mLoadingViewRetryBtn = (Button) findViewById(R.id.mLoadingViewRetryBtn);
        mLoadingViewRetryBtn.setOnClickListener(this);
    }

    /**
     * Throws IllegalArgumentException on a null content view; the listener may be null, in which
     * case a retry only redraws.
     */
    public void initializeData(View contentContainer, RetryListener listener) {
        if (contentContainer == null) {
            throw new IllegalArgumentException("you  must initialize contentContainer");
        }
        this.contentContainer = contentContainer;
        this.listener = listener;
        contentContainer.setVisibility(View.GONE);
        notifyDataChanged();
    }

    /**
     * Must follow initializeData, because the loading and success branches touch contentContainer,
     * which is null before then.
     */
    public void notifyDataChanged() {
        switch (status) {
            case loading:
                loading();
                break;
            case error:
                loadError();
                break;
            case success:
                loadSuccess();
                break;
            default:
                break;
        }

    }

    /**
     * Stores only; nothing changes on screen until notifyDataChanged runs.
     */
    public void changedLoadingStatus(LoadingStatus loadStatusStatus) {
        this.status = loadStatusStatus;
    }

    private void loading() {
        setVisibility(View.VISIBLE);
        mLoadingViewLoadingContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        mLoadingViewErrorContainer.setVisibility(View.GONE);
    }

    private void loadSuccess() {
        // Hides this whole view so that only the content remains visible.
        setVisibility(View.GONE);
        mLoadingViewLoadingContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Changes only the two panels; this view's own visibility and the content view keep whatever
     * state they had.
     */
    private void loadError() {
        mLoadingViewLoadingContainer.setVisibility(View.GONE);
        mLoadingViewErrorContainer.setVisibility(View.VISIBLE);
    }

    /**
     * A null text is ignored and the current label is kept.
     */
    public void setLoadingText(String loadingText) {
        if (mLoadingViewLoadingLabel != null) {
            if (loadingText != null) {
                mLoadingViewLoadingLabel.setText(loadingText);
            }
        }
    }

    public enum LoadingStatus {
        loading, error, success;
    }

    public interface RetryListener {
        public void onRetry();
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constants, so no switch here
        if (v.getId() == R.id.mLoadingViewRetryBtn) {
            // The state is reset and redrawn before onRetry, so the listener starts from the
            // loading panel and can change the state again from inside onRetry.
            status = LoadingStatus.loading;
            notifyDataChanged();
            if (listener != null) {
                listener.onRetry();
            }
        }

    }

}
