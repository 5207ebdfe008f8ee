/*
 * Shows the user's gold balance and links to the recharge and transaction-detail screens.
 * initViews wires the click targets and starts loadUserGold. That method's background task fetches
 * the user's details and, on success, writes the gold value followed by 元 into goldText. onClick
 * sends each touched row to its screen, reusing the single intent field.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.home.me.RechargeActivity;
import com.talrorel.student.mineactivity.Rechargedetails;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.preferences.UserInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 *	我的金币
 */
public class GoldActivity extends BaseTitleActivity implements View.OnClickListener{
    ImageButton backButton;
    TextView goldText,noteText;
    UserInfo2 userInfo;
    /**
     * Holds the balance request; a new task is created on each call to loadUserGold.
     */
    AsyncTask<String, String, Map<String, Object>> loadTask;
    Intent intent;
    
    @Override
    public void initData() {
        setContentView(R.layout.activity_gold);
    }
    
    @Override
    public void initViews() {
        super.initViews();
        backButton = (ImageButton)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        
        findViewById(R.id.pay_layout).setOnClickListener(this);
        findViewById(R.id.function_layout).setOnClickListener(this);
        
        goldText = (TextView)findViewById(R.id.user_gold);
        // Called after goldText is found, because handleResult writes the result into it.
        loadUserGold();

        
        findViewById(R.id.comsume_layout).setOnClickListener(this);
    }
    
    private void loadUserGold(){
        loadTask = new AsyncTask<String, String, Map<String, Object>>(){
            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                return runRequest(arg0);
            }
            
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                handleResult(result);
            }
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Map<String, Object> runRequest(String...arg0){
                // The map stays empty, so this request sends no parameters of its own.
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                
                Map<String, Object> dataMap = null;
                try {
                    dataMap = JsonUtil.request(ApiConfig.myDetailUrl, 0, paramsMap, null);
                    Log.e("", "\u7528\u6237\u4fe1\u606f\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + dataMap);
                } catch (Exception e) {
                    // A failed request becomes an error map built from the exception message, so
                    // the failure reaches handleResult as a map rather than as an exception.
                    dataMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return dataMap;
            }

            protected void handleResult(Map<String, Object> dataMap){
                super.onPostExecute(dataMap);
                if ("0".equals("" + dataMap.get("errorCode"))) {
                    Map<String, Object> results = (Map<String, Object>) dataMap.get("results");
                    // The value is concatenated exactly as the server returned it, so a gold of
                    // 12.5 shows as 12.5元 and a missing key shows as null元.
                    goldText.setText(results.get("gold")+"元");
                } else {
                    showToast("" + dataMap.get("errorStr"));
                }
            }
        };
        loadTask.execute("do");
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;
                
            case R.id.pay_layout:
                // Each branch overwrites the shared intent field before starting a screen, so no
                // extras carry over from an earlier click.
                intent = new Intent(GoldActivity.this,RechargeActivity.class);
                startActivity(intent);
                break;
                
            case R.id.function_layout:
                intent = new Intent(GoldActivity.this,Rechargedetails.class);
                startActivity(intent);
                break;
                
            // Opens the same detail screen as function_layout but adds the extra type=1; the
            // function_layout path sends no type extra.
            case R.id.comsume_layout:
                intent = new Intent(GoldActivity.this,Rechargedetails.class);
                intent.putExtra("type", 1);
                startActivity(intent);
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
