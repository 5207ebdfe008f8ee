/*
 * Runs one wallet screen in one of two modes, picked by the integer "rechargeType" intent extra: 1
 * sets up withdrawal (Alipay name and account fields visible), 2 sets up recharge, and any other
 * value leaves rechargeType at -1 so submit does nothing. Every onResume reloads the balance
 * through WalletApi. A recharge creates an order, then check and pay each run a PayTask on a new
 * thread and hand the result to payHandler on the main thread, which ends in a toast. A withdrawal
 * is confirmed in an OrderDialogFragment before requestWithdraw is sent. The amount field's
 * TextWatcher methods share changeStart and changeCount to clean up input as it is typed.
 */
package com.talrorel.student.home.me;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.pay.PayResult;
import com.talrorel.student.xxjx.common.network.WalletApi;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 充值或提现
 */
public class RechargeActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    private RelativeLayout backButton;
    private TextView titleView;
    private TextView balanceView;
    private TextView expenseView;
    private TextView changeAccountView;
    private TextView explainView;
    private EditText rechargeEdit;
    private EditText explainEdit;
    private EditText usernameEdit;
    private EditText accountEdit;
    private TextView submitButton;

    private RelativeLayout alipayLayout;

    /**
     * Last amountBalance from the server, 0.0 until the first successful load; afterTextChanged
     * uses it to cap withdrawal amounts.
     */
    private double balance;

    /**
     * -1 until initRechargeType reads the intent extra; onClick and afterTextChanged branch on 1
     * (withdraw) and 2 (recharge).
     */
    private int rechargeType = -1;

    /**
     * These are written by onTextChanged and read by afterTextChanged. They hold the position and
     * length of the latest insertion, so the filters can remove only the text just inserted.
     */
    private int changeCount;
    private int changeStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_xxjx);
        // initViews must run first, because initRechargeType writes to the views it looks up.
        initViews();
        initRechargeType();
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        balanceView = (TextView) findViewById(R.id.textBalance);
        expenseView = (TextView) findViewById(R.id.textExpense);
        changeAccountView = (TextView) findViewById(R.id.textChangeAccount);
        explainView = (TextView) findViewById(R.id.textExplain);
        rechargeEdit = (EditText) findViewById(R.id.editRecharge);
        explainEdit = (EditText) findViewById(R.id.editExplain);
        usernameEdit = (EditText) findViewById(R.id.editUsername);
        accountEdit = (EditText) findViewById(R.id.editAccount);
        alipayLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAlipay);
        submitButton = (TextView) findViewById(R.id.buttonSubmit);
        submitButton.setOnClickListener(this);
    }

    private void initRechargeType() {
        Intent intent = getIntent();
        // A missing extra gives -1, which matches neither branch, so the layout keeps its default
        // texts and visibility.
        int type = intent.getIntExtra("rechargeType", -1);

        if (type == 1) {
            rechargeType = 1;
            changeAccountView.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.VISIBLE);
            titleView.setText("提现");
            explainView.setText(getString(R.string.recharge_withdrawal_info));
            expenseView.setText(getString(R.string.recharge_enter_money_title));
            rechargeEdit.setHint(getString(R.string.recharge_enter_money));

            changeAccountView.setText(getString(R.string.recharge_change_account_withdrawal));
            submitButton.setText(getString(R.string.recharge_withdrawal));
        } else if (type == 2) {
            rechargeType = 2;
            changeAccountView.setVisibility(View.INVISIBLE);
            alipayLayout.setVisibility(View.INVISIBLE);
            titleView.setText("充值");
            explainView.setText(getString(R.string.recharge_money_info));
            expenseView.setText(getString(R.string.recharge_money_title));
            rechargeEdit.setHint(getString(R.string.recharge_money));

            changeAccountView.setText(getString(R.string.recharge_change_account));
            submitButton.setText(getString(R.string.recharge_withdrawal_submit));
        }
        // The watcher is attached in every mode, so the decimal rules apply to both withdrawals
        // and recharges.
        rechargeEdit.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading on each resume keeps the balance, and with it the withdrawal cap, current after
        // returning from another screen.
        loadBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.buttonSubmit:
                if (rechargeType == 1) {
                    if (rechargeEdit.getText() != null && rechargeEdit.getText().length() > 0) {
                        // The text is parsed with BigDecimal; the watcher has already limited it
                        // to at most two decimals.
                        double money = new BigDecimal(rechargeEdit.getText().toString()).doubleValue();
                        // Rejects zero amounts such as "0" or "0.00".
                        if (money <= 0) {
                            Toast.makeText(this, getString(R.string.balance_less_than_zero), Toast.LENGTH_LONG).show();
                            return;
                        }

                        if (usernameEdit.getText() != null && usernameEdit.getText().length() > 0) {
                            if (accountEdit.getText() != null && accountEdit.getText().length() > 0) {
                                // Passing false means closing the dialog only dismisses it and
                                // never exits the app.
                                showOrderDialog(false, this, usernameEdit.getText().toString(), accountEdit.getText().toString(), rechargeEdit.getText().toString());
                            } else {
                                Toast.makeText(this, getString(R.string.recharge_alipay_account), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.recharge_alipay_username), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.balance_less_with_money), Toast.LENGTH_LONG).show();
                    }
                } else if (rechargeType == 2) {
                    if (rechargeEdit.getText() != null && rechargeEdit.getText().length() > 0) {
                        // Falls back to this description when the explain field is empty.
                        String explain = "充值";
                        if (explainEdit.getText() != null && explainEdit.getText().length() > 0) {
                            explain = explainEdit.getText().toString();
                        }

                        // The amount is sent as the typed text, with no balance check in this
                        // mode.
                        requestRecharge(rechargeEdit.getText().toString(), explain);
                    } else {
                        Toast.makeText(this, getString(R.string.recharge_money_enter), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds the dialog arguments (empty title, username, account, money) and wires the buttons:
     * the right button dismisses and submits the withdrawal; when fatalOnClose is true, the left
     * button and any dismissal force the app to exit; when it is false, tapping outside dismisses
     * and the left button only dismisses.
     */
    public void showOrderDialog(boolean fatalOnClose, final Activity activity, final String name, final String account, final String money) {
        // Copied into a final local so the anonymous listeners below can read it.
        final boolean exitOnClose = fatalOnClose;
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("username", name);
        args.putString("account", account);
        args.putString("money", money);

        OrderDialogFragment dialogFragment = (OrderDialogFragment) OrderDialogFragment.instantiate(
                activity, OrderDialogFragment.class.getName(), args);
        dialogFragment.setOpClickListener(new OrderDialogFragment.OpClickListener() {
            @Override
            public void onEmptyAreaClicked(DialogFragment dialogFragment) {
                if (!exitOnClose) {
                    dialogFragment.dismiss();
                }

                Log.e(ApiConstants.defaultUserRole, "--onEmptyAreaClicked--");
            }

            @Override
            public void onLeftClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();

                if (exitOnClose) {
                    StudentApplication.getCurrentApplication().forceExit();
                }

                Log.e(ApiConstants.defaultUserRole, "--onLeftClicked--");
            }

            @Override
            public void onRightClicked(DialogFragment dialogFragment) {
                dialogFragment.dismiss();

                // Sent only after the dialog is dismissed, with the same strings the user
                // confirmed.
                requestWithdraw(money, name, account);
            }
        });
        // With exitOnClose false this listener has no effect; with true, every way of closing the
        // dialog ends in forceExit.
        dialogFragment.setOnDismissListener(new OrderDialogFragment.DismissListener() {
            @Override
            public void onDismissed() {
                if (exitOnClose) {
                    StudentApplication.getCurrentApplication().forceExit();
                }
            }
        });

        dialogFragment.show(activity);
    }

    /**
     * 调用支付宝支付
     *
     * @param payInfo 后台返回成功之后的payInfo
     */
    public void pay(final String payInfo) {
        // PayTask.pay blocks until the payment flow returns, so it runs on a new thread and posts
        // its result string to payHandler as message 1.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can show toasts and start pay.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" shows the success toast, "8000" the pending toast, and any
                    // other status, including a missing one, the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.this, "支付成功,查询绑定结果。", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(RechargeActivity.this, "支付结果确认中,等待绑定结果", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // Message 2 comes from check and carries payInfo in its data bundle; this
                    // starts payment, so a recharge always goes check, then pay.
                    pay(msg.getData().getString("payInfo"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs checkAccountIfExist off the main thread, then posts message 2 with payInfo so
     * payHandler continues into pay.
     */
    public void check(final String payInfo) {
        final Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(RechargeActivity.this);
                boolean isExist = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = isExist;

                Bundle bundle = new Bundle();
                bundle.putString("payInfo", payInfo);
                msg.setData(bundle);

                payHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    //充值
    private void requestRecharge(final String fee, final String description) {
        if ((StudentDataManager.getInstance()) == null) {
        }

        WalletApi walletApi = new WalletApi();
        // On success the response's result object supplies payInfo, which starts the check and pay
        // chain.
        walletApi.createOrder(1, fee, description, new JsonCallback() {
            @Override
            public void onResponse(Object o, int rspCode) {
                handleResponse((JSONObject) o, rspCode);
            }

            public void handleResponse(JSONObject jsonObject, int rspCode) {
                // A null response ends the flow silently with no toast.
                if (jsonObject == null) {
                    return;
                }
                // optInt returns 0 when resultCode is absent, so a response without it takes the
                // success branch.
                int resultCode = jsonObject.optInt("resultCode");

                if (resultCode == 0) {
                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    if (resultObject != null) {
                        String payInfo = resultObject.optString("payInfo");
                        // optString gives an empty string when payInfo is absent, and that value
                        // is still passed on.
                        check(payInfo);
                    }
                } else {
                    // Uses the application's base context rather than the activity for this toast.
                    Toast.makeText(StudentApplication.getInstance().getBaseContext(), jsonObject.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //提现
    private void requestWithdraw(final String fee, final String name, final String account) {
        if ((StudentDataManager.getInstance()) == null) {
        }

        WalletApi walletApi = new WalletApi();
        walletApi.withdrawCash(fee, 0, name, account, new JsonCallback() {
            @Override
            public void onResponse(Object o, int rspCode) {
                handleResponse((JSONObject) o, rspCode);
            }

            public void handleResponse(JSONObject jsonObject, int rspCode) {
                if (jsonObject == null) {
                    return;
                }
                int resultCode = jsonObject.optInt("resultCode");

                if (resultCode == 0) {
                    // Only a toast is shown; the displayed balance is refreshed by the next
                    // onResume.
                    Toast.makeText(RechargeActivity.this, getString(R.string.recharge_withdrawal_submit_done), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RechargeActivity.this, jsonObject.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadBalance() {
        if ((StudentDataManager.getInstance()) == null) {
        }

        WalletApi walletApi = new WalletApi();
        walletApi.queryActBalance(new JsonCallback() {
            @Override
            public void onResponse(Object o, int rspCode) {
                handleResponse((JSONObject) o, rspCode);
            }

            public void handleResponse(JSONObject jsonObject, int rspCode) {
                if (jsonObject == null) {
                    return;
                }

                int resultCode = jsonObject.optInt("resultCode");

                if (resultCode == 0) {
                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    if (resultObject != null) {
                        // optDouble yields NaN when amountBalance is absent, and a NaN balance
                        // makes the money > balance test in afterTextChanged false.
                        balance = resultObject.optDouble("amountBalance");
                        // Only a successful response with a result object updates the field and
                        // the label; other responses keep the previous balance.
                        balanceView.setText(CommonUtils.formatAmount(Double.valueOf(balance)));
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A deletion reports count 0, so the later s.delete calls remove nothing for it.
        changeCount = count;
        changeStart = start;
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.e("@@", "afterTextChanged---" + s);
        // Empty or blank text, for example after deleting the last digit, skips all filters.
        if (StringUtils.isBlank(s.toString())) {
            return;
        }

        // Typing "." as the first character, into an empty field or before digits, prefixes a
        // zero: "." becomes "0." and ".5" becomes "0.5", and the cursor goes to the end.
        if (changeCount == 1 && changeStart == 0) {
            CharSequence c = s.subSequence(changeStart, changeStart + 1);
            if (".".equals(c.toString())) {
                rechargeEdit.setText("0" + s.toString());
                rechargeEdit.setSelection(s.length() + 1);

                return;
            }
        }

        //1、返回“.”的下标
        if (s.toString().contains(".")) {
            // Only the first dot counts; everything after it is treated as the decimal part.
            int index = s.toString().indexOf(".");
            //2、截取字符串中.后的字符串
            String xiaoshu = s.toString().substring(index + 1, s.toString().length());
            //3、判断截取后的字符串长度是否大于2，如果大于则删除
            if (xiaoshu != null && xiaoshu.length() > 2) {
                // Removes only the text just inserted when it would make a third decimal place.
                // For example, typing 4 into "1.23" gives "1.234", and deleting index 4 returns
                // "1.23".
                s.delete(changeStart, changeStart + changeCount);
                // setText runs the watcher again on the trimmed value, which now has at most two
                // decimals, and the cursor is put at the end.
                rechargeEdit.setText(s);
                rechargeEdit.setSelection(s.length());

                return;
            }
        }

        // Withdrawal only: an amount above the loaded balance loses the characters just typed;
        // with balance 50, typing 6 after 5 gives 56, so the 6 is removed, leaving 5, and a toast
        // explains why.
        if (rechargeType == 1) {
            //4、判断充值金额是否大于余额
            double money = new BigDecimal(s.toString()).doubleValue();
            if (money > balance) {
                s.delete(changeStart, changeStart + changeCount);
                rechargeEdit.setText(s);
                rechargeEdit.setSelection(s.length());

                // The toast appears only after the trimmed text has been written back to the
                // field.
                Toast.makeText(this, getString(R.string.balance_more_than_balance), Toast.LENGTH_LONG).show();
            }
        }
    }
}
