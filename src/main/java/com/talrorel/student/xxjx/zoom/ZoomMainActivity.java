/*
 * Shows a room screen titled from the intent's "id" extra, reports when the meeting SDK is not
 * initialized, and closes from the left toolbar button.
 */
package com.talrorel.student.xxjx.zoom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;

import us.zoom.sdk.ZoomSDK;

/**
 * 在线课堂：按课次的房间号（"id"）以学生昵称（"NickNm"）进入会议。
 * 会议SDK未初始化成功（密钥未通过）时不能进入，页面显示该结果。
 */
public class ZoomMainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_main);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.zoom_room_title, getIntent().getStringExtra("id")));
        findViewById(R.id.btn_left).setOnClickListener(this);
        TextView statusText = (TextView) findViewById(R.id.tv_room_status);
        // Only the failed case sets text; an initialized SDK leaves the status view as the layout
        // defines it.
        if (!ZoomSDK.getInstance().isInitialized()) {
            statusText.setText(R.string.zoom_sdk_not_initialized);
        }
    }

    @Override
    public void onClick(View v) {
        // The left button is the only view given this listener, so any click here finishes the
        // screen.
        finish();
    }
}
