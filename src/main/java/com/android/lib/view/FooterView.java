/*
 * Shows a list footer whose label and spinner reflect one of four load states held in status.
 * Callers set the state with changedFootLoadStatus or setStatus, which only store it, then call
 * notifyDataChanged to redraw. isCanBeLoadMore reads the same state to decide whether another load
 * may start. A click in the error state resets the state to canLoadding and redraws.
 */
package com.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.R;

public class FooterView extends LinearLayout implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mFooterLabel;
    private Context context;
    /**
     * Starts as canLoadding, so a new footer allows a load before any state has been set.
     */
    private FooterLoadStatus status = FooterLoadStatus.canLoadding;

    public enum FooterLoadStatus {
        canLoadding, loadding, loadERROR, noMoreData
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeView(context);
    }

    public FooterView(Context context) {
        super(context);
        initializeView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    /**
     * Shared by all three constructors; it inflates the footer layout into this view itself and
     * makes the whole footer the click target, so a retry tap works anywhere on it.
     */
    private void initializeView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pull_to_refresh_footer, this);
        mProgressBar = (ProgressBar) this.findViewById(R.id.mProgressBar);
        mFooterLabel = (TextView) this.findViewById(R.id.mFooterLabel);
        this.setOnClickListener(this);
    }

    public void notifyDataChanged() {
        // Forces the footer visible on every refresh, in every state including noMoreData.
        setVisibility(View.VISIBLE);
        switch (status) {
            // canLoadding and loadding share the same label and visible spinner; only
            // isCanBeLoadMore tells them apart.
            case canLoadding:
            case loadding:
                mFooterLabel.setText("正在加载");
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case loadERROR:
                mFooterLabel.setText("点击重试");
                mProgressBar.setVisibility(View.GONE);
                break;
            case noMoreData:
                mProgressBar.setVisibility(View.GONE);
                mFooterLabel.setText("没有更多数据!");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the state without redrawing, with the same effect as setStatus.
     */
    public void changedFootLoadStatus(FooterLoadStatus footerStatus) {
        status = footerStatus;
    }

    /**
     * True only in canLoadding; for example, after changedFootLoadStatus(loadding) it returns
     * false until the state is set back to canLoadding.
     */
    public boolean isCanBeLoadMore() {
        boolean flag = true;
        switch (status) {
            case loadding:
            case loadERROR:
            case noMoreData:
                flag = false;
                break;
            default:
                break;
        }
        return flag;
    }

    public FooterLoadStatus getStatus() {
        return status;
    }

    public void setStatus(FooterLoadStatus status) {
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        // Clicks in any other state do nothing; a click on error shows a message and returns to
        // canLoadding, so canLoad returns true again.
        switch (status) {
            case loadERROR:
                Toast.makeText(context, "重试加载...", Toast.LENGTH_SHORT).show();
                status = FooterLoadStatus.canLoadding;
                notifyDataChanged();
                break;
            default:
                break;
        }
    }

}
