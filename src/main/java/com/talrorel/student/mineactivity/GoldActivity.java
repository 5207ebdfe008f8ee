/*
 * Shows the current user's gold balance and opens the recharge and recharge-details screens.
 * initializeView wires three click targets and then starts an AsyncTask that requests
 * USERGETMYDETAIL with an empty parameter map. onPostExecute writes results.gold plus "元" into the
 * balance text, or shows errorStr on failure. Exceptions are converted by
 * ErrorToastUtils.errorString2map into the same errorCode/errorStr shape. The balance request is
 * started only from initializeView. onResume and onPause only forward to TCAgent.
 */
package com.talrorel.student.mineactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoResult;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的金币
 *
 */
public class GoldActivity extends BaseTitleActivity implements View.OnClickListener {
    TextView chongzhi;
    ImageButton btn_back;
    Intent mIntent;
    TextView usergold;
    //    当前用户
    UserInfoResult muser;
    AsyncTask<String, String, Map<String, Object>> task;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_gold);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        findViewById(R.id.pay_layout).setOnClickListener(this);
        findViewById(R.id.function_layout).setOnClickListener(this);
        usergold = (TextView) findViewById(R.id.user_gold);
        // Started after usergold is looked up because onPostExecute writes into that view.
        usergold();
    }
    /**
     * 获取用户信息
     */
    private void usergold() {
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                // The request carries no parameters of its own.
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> result;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(
                            Constant.USERGETMYDETAIL, 0, map, null);
                    Log.e("", "\u7528\u6237\u4fe1\u606f\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + result);
                } catch (Exception e) {
                    // Turns the exception message into a map with the same keys as a server reply,
                    // so onPostExecute takes one path either way.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The errorCode is compared as text, so a numeric 0 and the string "0" both count
                // as success.
                if ("0".equals(result.get("errorCode") + "")) {
                    Map<String, Object> map = (Map<String, Object>) result.get("results");
                    // A reply without a gold key would display "null元".
                    usergold.setText(map.get("gold")+"元");
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("do");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.pay_layout:
                // The recharge screen opens on top of this one without finishing it.
                startActivity((new Intent(GoldActivity.this, RechargeActivity.class)));
                break;
            case R.id.function_layout:
                Intent intent=new Intent(GoldActivity.this,Rechargedetails.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TCAgent.onResume is paired with TCAgent.onPause in onPause below.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
