/*
 * Shows the wallet screen with the account balance split into whole and fractional parts. Views
 * are wired once in onCreate. Each onResume reports to MobclickAgent and calls loadBalance, whose
 * JsonCallback formats the returned amount into two text views. The recharge and cash rows both
 * open RechargeActivity and differ only in the rechargeType extra. The two detail rows open their
 * own screens, and back finishes the activity.
 */
package com.talrorel.student.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.network.WalletApi;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Handles its own clicks, so each view registered in initViews is dispatched through the single
 * switch in onClick.
 */
public class BalanceActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout btnLeft;
    private TextView titleView;
    private TextView moneyIntView;
    private TextView moneyDecView;
    private LinearLayout rechargeLayout;
    private LinearLayout cashLayout;
    private LinearLayout withdrawDetailLayout;
    private LinearLayout expenseDetailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initViews();
    }

    private void initViews(){
        btnLeft = (RelativeLayout)findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);

        // The title is set in code, replacing any text the toolbar layout carries.
        titleView.setText("我的钱包");
        moneyIntView = (TextView)findViewById(R.id.tv_money_int);
        moneyDecView = (TextView)findViewById(R.id.tv_money_dec);
        cashLayout = (LinearLayout)findViewById(R.id.ll_cash);
        cashLayout.setOnClickListener(this);
        rechargeLayout = (LinearLayout)findViewById(R.id.ll_recharge);
        rechargeLayout.setOnClickListener(this);
        expenseDetailLayout = (LinearLayout)findViewById(R.id.ll_expense_detail);
        expenseDetailLayout.setOnClickListener(this);
        withdrawDetailLayout = (LinearLayout)findViewById(R.id.ll_withdraw_detail);
        withdrawDetailLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Loading here rather than in onCreate refreshes the balance every time the user comes
        // back, for example from RechargeActivity after a recharge or cash-out.
        loadBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_recharge:
                Intent intent = new Intent(this,RechargeActivity.class);
                // RechargeActivity gets rechargeType 2 from this row and 1 from the cash row; that
                // extra is the only difference between the two launches.
                intent.putExtra("rechargeType",2);
                startActivity(intent);
                break;
            case R.id.ll_cash:
                // Reuses the intent variable declared in the previous case, since all cases of a
                // switch share one scope.
                intent = new Intent(this,RechargeActivity.class);
                intent .putExtra("rechargeType", 1);
                startActivity(intent);
                break;
            case R.id.ll_withdraw_detail:
                startActivity(new Intent(this, WithdrawDetailActivity.class));
                break;
            case R.id.ll_expense_detail:
                startActivity(new Intent(this, ExpenseDetailActivity.class));
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadBalance(){
        StudentDataManager studentDataManager = StudentDataManager.getInstance();
        if(studentDataManager == null){
        }
        WalletApi walletApi = new WalletApi();
        JsonCallback callback = new JsonCallback(){
            @Override
            public void onResponse(Object response, int id) {
                showBalance((JSONObject)response, id);
            }

            public void showBalance(JSONObject response, int id){
                if(response != null){
                    // Other result codes, or a missing "result" object, leave the views showing
                    // whatever they held before. optInt yields 0 when "resultCode" is absent.
                    if(response.optInt("resultCode") == 0){
                        JSONObject jsonObject = response.optJSONObject("result");
                        if(jsonObject != null){
                            // optDouble yields NaN when "amountBalance" is missing.
                            // Math.round(NaN) is 0, so such a response shows 0.00.
                            double money = jsonObject.optDouble("amountBalance");
                            // Converts to whole cents so both parts come from one rounded value;
                            // for example, 1234.567 becomes 123456.7 and rounds to 123457.
                            money = Math.round(money * 100);

                            // The pattern groups thousands with a separator and always prints at
                            // least one digit, so a zero balance shows "0".
                            DecimalFormat df = new DecimalFormat(",##0");
                            // Following the example, 123457 / 100 = 1234.57 truncates to 1234 and
                            // is printed as "1,234".
                            moneyIntView.setText("" + df.format((long) (money / 100)));//取整数部分
                            // 123457 % 100 = 57 gives ".57"; a remainder of 5 is zero-padded to
                            // ".05".
                            moneyDecView.setText("." + String.format("%02d", (int) (money % 100)));//取小数部份
                        }
                    }
                }
            }
        };
        // The views only change inside the callback, once queryActBalance delivers a response.
        walletApi.queryActBalance(callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics session for this screen
        // is closed.
        MobclickAgent.onPause(this);
    }
}
