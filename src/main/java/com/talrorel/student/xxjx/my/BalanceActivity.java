/*
 * Shows the student's wallet: onCreate inflates the layout and makes this activity the click
 * listener for the toolbar and three list rows. Every onResume asks WithdrawPayHttpClient for the
 * account balance and writes the returned amountBalance string into textMoney. onClick routes
 * taps: the back area finishes the activity, the recharge-record row and the toolbar right action
 * both open RechargeActivity with a different rechargeType extra, and the other two rows open the
 * expense and withdraw detail screens. MobclickAgent.onResume and onPause are paired in the
 * matching lifecycle methods.
 */
package com.talrorel.student.xxjx.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.network.WithdrawPayHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 我的钱包界面
* */
public class BalanceActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Toolbar back area; a tap finishes this activity.
     */
    private RelativeLayout btn_left;

    private TextView toolbarTitle;

    private TextView textRight;

    /**
     * Right-hand toolbar action; initView makes it visible, and a tap opens RechargeActivity with
     * rechargeType 1.
     */
    private RelativeLayout relativeLayoutRight;

    /**
     * Holds the balance text from the server; it keeps whatever it last showed until a later
     * successful response replaces it.
     */
    private TextView textMoney;

    //充值记录
    private RelativeLayout relativeLayoutOrderList;

    /**
     * Row whose tap opens ExpenseDetailActivity.
     */
    private RelativeLayout relativeLayoutExpenseDetail;

    /**
     * Row whose tap opens WithdrawDetailActivity.
     */
    private RelativeLayout relativeLayoutWithdrawDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        // Must run after setContentView, because findViewById searches the inflated layout; called
        // earlier it returns null and the setOnClickListener calls throw.
        initView();
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        // The title comes from a fixed string literal, not from a resource.
        toolbarTitle.setText("\u6211\u7684\u94b1\u5305");

        relativeLayoutRight = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        relativeLayoutRight.setVisibility(View.VISIBLE);
        relativeLayoutRight.setOnClickListener(this);

        textRight = (TextView) findViewById(R.id.textRight);
        textRight.setText("\u63d0\u73b0");
        textRight.setTextColor(Color.WHITE);

        textMoney = (TextView) findViewById(R.id.textMoney);

        relativeLayoutOrderList  = (RelativeLayout) findViewById(R.id.relativeLayoutOrderList);
        relativeLayoutOrderList.setOnClickListener(this);

        relativeLayoutExpenseDetail = (RelativeLayout) findViewById(R.id.relativeLayoutExpenseDetail);
        relativeLayoutExpenseDetail.setOnClickListener(this);

        relativeLayoutWithdrawDetail = (RelativeLayout) findViewById(R.id.relativeLayoutWithdrawDetail);
        relativeLayoutWithdrawDetail.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Querying here rather than in onCreate refetches the balance each time the screen returns
        // to the foreground, for example after a recharge screen closes.
        queryActBalance();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the tapped view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.relativeLayoutOrderList  :
                intent = new Intent(this, RechargeActivity.class);
                // This row and the toolbar action open the same activity, and only this extra (2
                // here, 1 below) tells them apart.
                intent.putExtra("rechargeType", 2);
                startActivity(intent);
                break;
            case R.id.relativeLayoutExpenseDetail :
                intent = new Intent(this, ExpenseDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeLayoutWithdrawDetail :
                intent = new Intent(this, WithdrawDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.relativeLayoutRight :
                intent = new Intent(this, RechargeActivity.class);
                intent.putExtra("rechargeType", 1);
                startActivity(intent);
                break;
        }

    }

    //查询 学员账户余额
    private void queryActBalance(){
        if (StudentManager.getInstance() == null) {

        }

        // A new client is built for each query; nothing is kept between calls.
        WithdrawPayHttpClient withdrawPayHttpClient = new WithdrawPayHttpClient();

        // The handler is created on the UI thread, so android-async-http posts its callbacks back
        // to that thread, which lets them update views directly.
        withdrawPayHttpClient.queryActBalance(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The text changes only for HTTP 200, resultCode 0 and a non-null result; any
                // other successful response leaves the old value and shows no message.
                if(statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject result = response.optJSONObject("result");

                        if(result != null){
                            // optString returns an empty string when the key is missing, so such a
                            // response blanks the balance label.
                            String amountBalance = result.optString("amountBalance");

                            textMoney.setText(amountBalance);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only a failure with a plain-text body shows a toast.
                Toast.makeText(BalanceActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            // A failure with a JSON array body is passed to the base class with no user feedback.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }

            // A failure with a JSON object body is likewise silent.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics session opened in onResume.
        MobclickAgent.onPause(this);//友盟
    }


}
