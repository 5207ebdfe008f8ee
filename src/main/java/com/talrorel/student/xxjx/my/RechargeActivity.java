/*
 * Lets the user either withdraw balance to an account named in the form or top it up through
 * Alipay, chosen by the integer extra read in initGetIntent and kept in status. The current
 * balance is fetched from the server on every resume and shown as returned. A withdrawal is
 * validated, confirmed in an OrderDialogFragment and then sent by withdrawCash. A top-up goes
 * createOrder, then check on a worker thread, then pay on another worker thread; both threads
 * report back through mHandler, which runs on the main thread and shows the payment outcome as a
 * toast.
 */
package com.talrorel.student.xxjx.my;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.alipay.PayResult;
import com.talrorel.student.xxjx.common.network.WithdrawPayHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Mode of the screen: stays -1 unless the extra is 1 (withdraw) or 2 (recharge); with -1 the
     * submit button does nothing, because onClick only handles 1 and 2.
     */
    private int status = -1;
    private RelativeLayout btn_left;
    private TextView toolbarTitle;
    private TextView buttonSubmit;
    private TextView textBalance;
    private TextView textChangeAccount;
    private TextView textExplain;
    private TextView textExpense;
    private EditText editRecharge;
    private EditText editExplain;

    //提现
    private RelativeLayout relativeLayoutAlipay;
    private EditText editUsername;
    private EditText editAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_xxjx);

        // initView must run first: initGetIntent writes text, hints and visibility into the views
        // that initView looks up, and those fields would still be null otherwise.
        initView();
        initGetIntent();
    }

    private void initView()
    {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        textBalance = (TextView) findViewById(R.id.textBalance);
        textExpense = (TextView) findViewById(R.id.textExpense);

        textChangeAccount = (TextView) findViewById(R.id.textChangeAccount);
        textExplain = (TextView) findViewById(R.id.textExplain);
        editRecharge = (EditText) findViewById(R.id.editRecharge);
        editExplain = (EditText) findViewById(R.id.editExplain);

        editUsername = (EditText) findViewById(R.id.editUsername);
        editAccount = (EditText) findViewById(R.id.editAccount);

        relativeLayoutAlipay = (RelativeLayout) findViewById(R.id.relativeLayoutAlipay);

        buttonSubmit = (TextView) findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);
    }

    private void initGetIntent() {
        Intent intent = getIntent();
        //1提现 2充值
        if (intent.getIntExtra("rechargeType", -1) == 1) {
            status = 1;
            textChangeAccount.setVisibility(View.VISIBLE);
            relativeLayoutAlipay.setVisibility(View.VISIBLE);
            toolbarTitle.setText("提现");
            textExplain.setText(getString(R.string.recharge_withdrawal_info));
            textExpense.setText(getString(R.string.recharge_enter_money_title));
            editRecharge.setHint(getString(R.string.recharge_enter_money));
            textChangeAccount.setText(getString(R.string.recharge_change_account_withdrawal));
            buttonSubmit.setText(getString(R.string.recharge_withdrawal));
        } else if (intent.getIntExtra("rechargeType", -1) == 2) {
            status = 2;
            // INVISIBLE rather than GONE keeps the hidden account fields' space in the layout; the
            // recharge path never reads their text.
            textChangeAccount.setVisibility(View.INVISIBLE);
            relativeLayoutAlipay.setVisibility(View.INVISIBLE);
            toolbarTitle.setText("充值");
            textExplain.setText(getString(R.string.recharge_money_info));
            textExpense.setText(getString(R.string.recharge_money_title));
            editRecharge.setHint(getString(R.string.recharge_money));
            textChangeAccount.setText(getString(R.string.recharge_change_account));
            buttonSubmit.setText(getString(R.string.recharge_withdrawal_submit));
        }
    }

        @Override
        protected void onResume() {
            super.onResume();
            // Queried on every resume, not only in onCreate, so the balance is reloaded whenever
            // the user comes back to this screen, for example after the payment screen closes.
            queryActBalance();
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonSubmit:
                    if(status == 1){
                        // Withdrawal checks run in the order amount, decimal places, name,
                        // account; the first failure shows its toast and stops.
                        if(editRecharge.getText() != null && editRecharge.getText().length() > 0){
                            //验证小数点后不能超过2位
                            if(editRecharge.getText().toString().contains(".")){
                                int index = editRecharge.getText().toString().indexOf(".");
                                String balance = editRecharge.getText().toString().substring(index + 1, editRecharge.getText().toString().length());
                                if(balance != null && balance.length() > 2){
                                    Toast.makeText(RechargeActivity.this, getString(R.string.balance_less_than), Toast.LENGTH_LONG).show();
                                    // break leaves the switch, so no dialog is shown.
                                    break;
                                }
                            }
                            if(editUsername.getText() != null && editUsername.getText().length() > 0){
                                if(editAccount.getText() != null && editAccount.getText().length() > 0){
                                    // isForce is false here, so tapping outside closes the dialog
                                    // and neither button nor dismissal exits the app; only the
                                    // right button sends the withdrawal.
                                    showOrderDialog(false, RechargeActivity.this, editUsername.getText().toString(), editAccount.getText().toString(), editRecharge.getText().toString());
                                }else {
                                    Toast.makeText(RechargeActivity.this, getString(R.string.recharge_alipay_account), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(RechargeActivity.this, getString(R.string.recharge_alipay_username), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(RechargeActivity.this, getString(R.string.balance_less_with_money), Toast.LENGTH_LONG).show();
                        }
                    }else if(status == 2){
                        if(editRecharge.getText() != null && editRecharge.getText().length() > 0){
                            // Order description sent with the top-up when the explain field is
                            // left empty.
                            String orderInfo = "充值";
                            if(editExplain.getText() != null && editExplain.getText().length() > 0){
                                orderInfo = editExplain.getText().toString();
                            }
                            // parseDouble throws NumberFormatException for text such as "." or
                            // "1.2.3", which then shows the enter-amount toast; the recharge path
                            // has no decimal-place check.
                            try {
                                createOrder(Double.parseDouble(editRecharge.getText().toString()), orderInfo);
                            } catch (NumberFormatException e) {
                                Toast.makeText(RechargeActivity.this, getString(R.string.recharge_money_enter), Toast.LENGTH_LONG).show();
                            }
                        }else {
                            Toast.makeText(RechargeActivity.this, getString(R.string.recharge_money_enter), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.btn_left:
                    finish();
                    break;
            }
        }


    /**
     * Passes the form values to OrderDialogFragment and wires its buttons: the right one dismisses
     * and calls withdrawCash with the same values, the left one only dismisses. When isForce is
     * true, an outside tap does not close it and the left button or any dismissal exits the whole
     * application.
     */
    public void showOrderDialog(boolean isForce, final Activity activity, final String username, final String account, final String money) {
        Bundle data = new Bundle();
        data.putString("title", activity.getString(R.string.find_new_version));
        data.putString("username", username);
        data.putString("account", account);
        data.putString("money", money);

        // Fragment.instantiate creates the fragment by class name and sets data as its arguments.
        OrderDialogFragment dialog = (OrderDialogFragment) OrderDialogFragment.instantiate(activity, OrderDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new OrderDialogFragment.OpClickListener() {

            @Override
            public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
                if (isForce == false) {
                    paramDialogFragment.dismiss();
                }
                Log.e(Constant.TAG, "--onEmptyAreaClicked--");
            }

            @Override
            public void onLeftClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                if (isForce) {
                    StudentApplication.getApplication().exitApplication();
                }
                Log.e(Constant.TAG, "--onLeftClicked--");
            }

            @Override
            public void onRightClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                // Argument order differs from this method's: money first, then username and
                // account as the card name and card number.
                withdrawCash(money, username, account);
            }
        });
        dialog.setOnDismissListener(new OrderDialogFragment.OnDismissListener() {
            @Override
            public void onDissmiss() {
                if (isForce) {
                    StudentApplication.getApplication().exitApplication();
                }
            }
        });
        dialog.show(activity);
    }


        //   --------------------------------------------------------------------------      //
        // -------------------------------------------------------------------------------- //
        //                                    支付宝充值                                                                                                                          //
        // -------------------------------------------------------------------------------- //
        //   --------------------------------------------------------------------------      //

        private Handler mHandler = new Handler()
        {
            // The Handler is built without a Looper argument, so it is tied to the thread that
            // creates the activity, the main thread; that lets the worker threads in pay and check
            // hand over results that are then shown in toasts. what 1 carries the payment result
            // string, what 2 carries payInfo in the data bundle.
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {

                    case 1:
                    {
                        // PayResult splits the raw string returned by PayTask.pay into the status
                        // code checked below and the result text.
                        PayResult payResult = new PayResult((String) msg.obj);

                        String resultInfo = payResult.getResult();

                        String resultStatus = payResult.getResultStatus();

                        // resultStatus 为“9000”表示支付成功
                        if (TextUtils.equals(resultStatus, "9000"))
                        {
                            Toast.makeText(RechargeActivity.this, "支付成功,查询绑定结果。", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {
                            // “8000”表示支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000"))
                            {
                                Toast.makeText(RechargeActivity.this, "支付结果确认中,等待绑定结果",
                                        Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                // 其他值视为支付失败
                                Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }
                        break;
                    }
                    case 2:
                    {
                        // Second step of a top-up: the account check has returned and payment
                        // starts with the payInfo from createOrder; msg.obj, holding the check
                        // result, is not read.
                        pay(msg.getData().getString("payInfo"));
                        break;
                    }
                    default:
                        break;
                }
            };
        };

        /**
         * PayTask.pay returns its result synchronously, so it runs on a new thread and its result
         * string goes back to mHandler as what 1.
         */
        public void pay(final String payInfo)
        {
            Runnable payRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    String result = alipay.pay(payInfo);

                    Message msg = new Message();
                    msg.what = 1;//SDK_PAY_FLAG
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中执行支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Called by createOrder once the server returns payInfo; runs the Alipay account check off
         * the main thread and then posts what 2 with payInfo in the bundle, so handleMessage
         * starts pay.
         */
        public void check(final String payInfo)
        {
            Runnable checkRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // 构造PayTask 对象
                    PayTask payTask = new PayTask(RechargeActivity.this);
                    // 调用查询接口，获取查询结果
                    boolean isExist = payTask.checkAccountIfExist();
                    Message msg = new Message();
                    msg.what = 2;//SDK_CHECK_FLAG
                    msg.obj = isExist;

                    Bundle bundle = new Bundle();
                    bundle.putString("payInfo", payInfo);
                    msg.setData(bundle);

                    mHandler.sendMessage(msg);
                }
            };

            Thread checkThread = new Thread(checkRunnable);
            checkThread.start();

        }

        //   --------------------------------------------------------------------------      //
        // -------------------------------------------------------------------------------- //
        //                                    充值, 提现                                                                                                                          //
        // -------------------------------------------------------------------------------- //
        //   --------------------------------------------------------------------------      //

        private void createOrder(double money, String orderInfo){
            StudentManager studentManager = StudentManager.getInstance();
            if(studentManager != null){

            }

            WithdrawPayHttpClient withdrawPayHttpClient = new WithdrawPayHttpClient();
            // Sends 1 and the amount with the description; only an HTTP 200 with resultCode 0 and
            // a result object leads on to check, and any other success response ends silently.
            withdrawPayHttpClient.createOrder(1, money, orderInfo, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        // optInt yields 0 when resultCode is missing or not numeric, so such a
                        // response is treated like success here.
                        int resultCode = response.optInt("resultCode");
                        if (resultCode == 0) {
                            JSONObject result = response.optJSONObject("result");
                            if(result != null){
                                String payInfo = result.optString("payInfo");
                                check(payInfo);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Only a failure with a plain-text body shows a toast; the JSON-body failure
                    // overloads below just call super, so those failures end with no message.
                    Toast.makeText(RechargeActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }

        private void withdrawCash(String money, String cardName, String cardNumber){
            StudentManager studentManager = StudentManager.getInstance();
            if(studentManager != null){

            }

            WithdrawPayHttpClient withdrawPayHttpClient = new WithdrawPayHttpClient();
            // Sends the amount as typed, 0, and the name and number from the dialog. A 200 with
            // resultCode 0 shows the done message; any other resultCode shows the server's
            // resultMsg as it comes.
            withdrawPayHttpClient.withdrawCash(money, 0, cardName, cardNumber, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        int resultCode = response.optInt("resultCode");
                        if (resultCode == 0) {
                            Toast.makeText(RechargeActivity.this, getString(R.string.recharge_withdrawal_submit_done), Toast.LENGTH_SHORT).show();
                        }else {
                            String resultMsg = response.optString("resultMsg");
                            Toast.makeText(RechargeActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Toast.makeText(RechargeActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }

    /**
     * Fills textBalance with amountBalance exactly as the server returns it, with no formatting;
     * on failure the previous text stays.
     */
    private void queryActBalance(){
        StudentManager studentManager = StudentManager.getInstance();
        if(studentManager != null){

        }

        WithdrawPayHttpClient withdrawPayHttpClient = new WithdrawPayHttpClient();
        withdrawPayHttpClient.queryActBalance(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            String amountBalance = result.optString("amountBalance");
                            textBalance.setText(amountBalance);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(RechargeActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });

    }

}
