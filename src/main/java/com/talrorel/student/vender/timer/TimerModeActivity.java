package com.talrorel.student.vender.timer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;

/**
 * Lets the user pick one of three supervision modes and returns the choice to the calling screen
 * with RESULT_OK. The choice is returned as the "results" extra: "11" for the first layout, "21"
 * for the second and "31" for the third. The back button finishes without setting a result, so the
 * caller receives the default RESULT_CANCELED.
 */
public class TimerModeActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_timer_mode);
    }

    @Override
    public void initViews() {
        super.initViews();
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText("监督模式");
        findViewById(R.id.activity_back).setOnClickListener(this);
        findViewById(R.id.first_mode_layout).setOnClickListener(this);
        findViewById(R.id.second_mode_layout).setOnClickListener(this);
        findViewById(R.id.third_mode_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each mode case builds its own Intent and finishes right after setResult, so only one
        // choice is ever returned.
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.first_mode_layout:
                intent=new Intent();
                intent.putExtra("results", "11");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.second_mode_layout:
                intent=new Intent();
                intent.putExtra("results", "21");
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.third_mode_layout:
                intent=new Intent();
                intent.putExtra("results", "31");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
