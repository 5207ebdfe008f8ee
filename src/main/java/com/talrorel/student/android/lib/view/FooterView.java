/*
 * List footer that tracks load-more state in a FooterStatus value and renders it as a spinner plus
 * a label. Callers set the status through changedFootLoadStatus or setStatus, neither of which
 * redraws, and then call refreshView to update the label and spinner. canLoad tells a caller
 * whether another page may be requested. A tap on the footer acts only in the error state,
 * resetting it to ready.
 */
package com.talrorel.student.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;

public class FooterView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ProgressBar progressBar;
    private TextView labelView;
    /**
     * canLoadding is the idle, ready state. loadding means a request is in flight, loadERROR means
     * the last request failed, and noMoreData means the end of the data was reached.
     */
    public static enum FooterStatus{
        canLoadding,loadding,loadERROR,noMoreData
    }

    private FooterStatus status = FooterStatus.canLoadding;

    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this);
        progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        labelView = (TextView) findViewById(R.id.mFooterLabel);
        setOnClickListener(this);
    }

    public void changedFootLoadStatus(FooterStatus status) {
        this.status = status;
    }

    /**
     * Returns true only for canLoadding. For example, after changedFootLoadStatus(loadding) it
     * returns false until the status is set back.
     */
    public boolean canLoad() {
        switch (status) {
            case loadding:
            case noMoreData:
            case loadERROR:
                return false;
            default:
                return true;
        }
    }

    public void refreshView() {
        // Made visible on every refresh, whatever the status.
        setVisibility(View.VISIBLE);
        switch (status) {
            // canLoadding and loadding render the same, with the same label and a visible spinner.
            // Only the two terminal states hide the spinner.
            case canLoadding:
            case loadding:
                labelView.setText("正在加载");
                progressBar.setVisibility(View.VISIBLE);
                break;
            case noMoreData:
                progressBar.setVisibility(View.GONE);
                labelView.setText("没有更多数据!");
                break;
            case loadERROR:
                labelView.setText("点击重试");
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public FooterStatus getStatus() {
        return status;
    }

    public void setStatus(FooterStatus status) {
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        switch (status) {
            // A tap in the error state shows a toast and returns to the ready state, so canLoad
            // returns true again.
            case loadERROR:
                Toast.makeText(context, "重试加载...", Toast.LENGTH_SHORT).show();
                status = FooterStatus.canLoadding;
                refreshView();
                break;
        }
    }
}
