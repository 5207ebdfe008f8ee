/*
 * Runs a password reset by phone. The user first asks for a verification code by SMS or by voice
 * call, then sends the phone number, the code and a new password. Every click goes through one
 * onClick, and every text change in the three inputs decides again whether the complete button is
 * enabled. One ResendTimer is created in onResume and cancelled in onDestroy. It shows a 60-second
 * countdown on whichever code button isSmsMode picks, and resetVerifyButtons restores both buttons
 * when it ends. The reset goes through AccountManager with a JacksonCallback that closes the
 * screen on success or shows a toast chosen by exception type.
 */
package com.talrorel.student.vender;

import com.talrorel.student.network.ApiError;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.api.common.request.ResetPwdRequest;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.common.AccountValidator;

import java.util.Map;

/**
 * The activity registers itself as the TextWatcher for all three inputs and as the click listener
 * for every button, so the callbacks below branch on the view or check all fields.
 */
public class ForgetPasswordActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private Button sendCodeButton;
    private Button audioVerifyButton;
    private Button completeButton;
    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private EditText newPasswordEdit;
    private LinearLayout audioLayout;
    // true while the countdown belongs to the SMS button, false for the voice button
    private boolean isSmsMode;
    private ResendTimer resendTimer;
    private RelativeLayout titleLayout;
    private TextView titleLabel;
    AsyncTask<String, String, Map<String, Object>> loadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Only views and listeners are set up here; resendTimer does not exist until onResume.
        initViews();
    }
    private void initViews(){
        sendCodeButton = (Button)findViewById(R.id.forgetsendVerifyCode);
        completeButton = (Button)findViewById(R.id.btn_complete);
        phoneEdit = (EditText)findViewById(R.id.phoneEditText);
        checkCodeEdit = (EditText)findViewById(R.id.checkCodeEditText);
        newPasswordEdit = (EditText)findViewById(R.id.newpasswordEditText);
        sendCodeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        audioLayout = (LinearLayout)findViewById(R.id.ll_audio_verify);
        // The voice-code row stays hidden until the first SMS request makes it visible.
        audioLayout.setVisibility(View.GONE);
        audioVerifyButton = (Button)findViewById(R.id.btn_audio_verify);
        audioVerifyButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        checkCodeEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        findViewById(R.id.rl_title_left).setOnClickListener(this);
        titleLabel = (TextView)findViewById(R.id.generalTitleLabel);
        titleLabel.setText(getResources().getString(R.string.reset_password));
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetsendVerifyCode:
            {
                // The length test runs first, so any input that is not 11 characters long stops
                // with a toast before AccountValidator checks the format.
                if(phoneEdit.getText().length() != 11) {
                    showToast("手机号码为11位!");
                    break;
                } else if (!AccountValidator.isMobilePhone(phoneEdit.getText().toString())) {
                    showToast("请输入正确的手机号");
                    break;
                }
                // Concatenating with an empty string turns the Editable into a String.
                final String phone = phoneEdit.getText() + "";
                // Both code buttons become unclickable so no second request can start during the
                // countdown; resetVerifyButtons makes them clickable again.
                sendCodeButton.setClickable(false);
                audioVerifyButton.setClickable(false);
                sendCodeButton.setTextColor(getResources().getColor(R.color.edit_text));
                // The mode is set before start(), so the first onTick already writes its label
                // onto the SMS button.
                isSmsMode = true;
                resendTimer.start();

                audioLayout.setVisibility(View.VISIBLE);

                // The SMS and voice paths differ only in the second argument, false here and true
                // in the voice branch.
                AccountManager.getInstance().requestAuthCode(phone, false, 2,true);

                break;
            }

            case R.id.btn_audio_verify: {
                // On the voice path the mode, the timer and the disabled buttons are set before
                // the phone checks. An invalid number therefore still leaves the countdown running
                // until onFinish.
                isSmsMode = false;
                resendTimer.start();
                sendCodeButton.setClickable(false);
                audioVerifyButton.setClickable(false);

                if(phoneEdit.getText().length() != 11) {
                    showToast("手机号码为11位!");
                    break;
                } else if (!AccountValidator.isMobilePhone(phoneEdit.getText().toString())) {
                    showToast("请输入正确的手机号");
                    break;
                }
                String phone = phoneEdit.getText() + "";

                AccountManager.getInstance().requestAuthCode(phone, true, 2,true);
                break;
            }
            case R.id.btn_complete: {
                // On submit the phone is checked by length only, the code must be exactly 4
                // characters and the password at least 6; for example, a 5-character password is
                // rejected.
                if (phoneEdit.getText().length() != 11) {
                    showToast("手机号码不正确!");
                    break;
                }
                if (checkCodeEdit.getText().length() != 4) {
                    showToast("验证码不正确");
                    break;
                }
                // The empty check comes before the length check so an empty password gets its own
                // message.
                if (newPasswordEdit.getText().length() == 0) {
                    showToast("请输入您的密码");
                    break;
                }
                if (newPasswordEdit.getText().length() < 6) {
                    showToast("您的密码长度不够");
                    break;
                }
                final String phone = "" + phoneEdit.getText();
                String verifyCode = "" + checkCodeEdit.getText();
                String newPwd = "" + newPasswordEdit.getText();

                // On success the callback shows the success string and closes the activity, which
                // ends the flow.
                JacksonCallback callback = new JacksonCallback<ResetPwdRequest, Object>("reset", ForgetPasswordActivity.this) {
                    @Override
                    public void onResponse(Object response, int statusCode) {
                        Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.reset_password_success), Toast.LENGTH_SHORT).show();
                        ForgetPasswordActivity.this.finish();
                    }

                    @Override
                    public void onError(ApiError error, Exception e, int statusCode) {
                        // A BusException shows its own result message and an
                        // IllegalResponseException shows the request-data error. Any other
                        // exception, including a null one (instanceof is false for null), shows
                        // the network-disconnect text.
                        if (e instanceof BusException) {
                            Toast.makeText(ForgetPasswordActivity.this, ((BusException) e).getResultMsg(), Toast.LENGTH_SHORT).show();
                        } else if (e instanceof IllegalResponseException) {
                            Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.network_disconnect), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                // A new session key is generated for each reset call and passed first, together
                // with AppSrc.STUDENT.
                String sessionKey = SecurityUtil.genSessionKey();
                AccountManager.getInstance().resetPassword(sessionKey, phone, newPwd, verifyCode, AppSrc.STUDENT, callback);
                break;
            }

            case R.id.rl_title_left:
                finish();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshCompleteButton();
    }


    /**
     * The button is enabled only when all three fields are non-empty; for example, filled phone
     * and code with an empty password leaves it disabled. The stricter rules run in onClick.
     */
    private void refreshCompleteButton() {
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())
                && !TextUtils.isEmpty(checkCodeEdit.getText().toString())
                && !TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            completeButton.setClickable(true);
            completeButton.setEnabled(true);
        }
        else {
            completeButton.setClickable(false);
            completeButton.setEnabled(false);
        }
    }

    /**
     * As an inner class, the timer reads isSmsMode and the buttons of the activity it belongs to.
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59400 ms left shows 59. The voice button is
            // disabled on every tick, in both modes.
            if (isSmsMode){
                sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }else{
                audioVerifyButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }
            audioVerifyButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            resetVerifyButtons();
        }
    }
    /**
     * Both labels and both buttons' clickability are restored. The voice button is also re-enabled
     * because onTick disables it.
     */
    private void resetVerifyButtons() {
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setClickable(true);

        audioVerifyButton.setText(getResources
                ().getString(R.string.audio_message_button));
        audioVerifyButton.setClickable(true);
        audioVerifyButton.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The initial send-button state is set only on the first resume; later resumes leave a
        // running countdown's label alone.
        if (resendTimer == null) {
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            // A 60 s timer with 1 s ticks is created once and kept across resumes, so a running
            // countdown simply continues.
            resendTimer = new ResendTimer(60000, 1000);
        }
        // This runs on every resume so the complete button matches whatever text the fields hold
        // now.
        refreshCompleteButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views after the activity is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
