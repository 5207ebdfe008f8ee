/*
 * Registers a new account from a phone number, a verification code and a password. When started
 * with the thirdParty extra, it instead binds a phone to a third-party login using the openID and
 * accessToken extras, with no password. Code requests go through AccountManager.requestAuthCode,
 * and one 60-second VerifyCodeTimer locks both code buttons while it runs; isMessageMode picks
 * which button shows the countdown. Submitting calls registerAccount, whose callback stamps the
 * locally generated session key onto the returned Session and hands it to getUserQuery, which
 * stores the session and the student and finishes with RESULT_OK. Text watchers and the policy
 * check box keep the register button enabled only while the required fields are filled.
 */
package com.talrorel.student.vender;

import com.talrorel.student.network.ApiError;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.common.AccountValidator;
import com.talrorel.student.common.widget.LoadingDialog;
import com.talrorel.student.vender.mineactivity.WebViewActivity;
import com.talrorel.student.xxjx.common.UserSessionManager;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class RegisterActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button sendCodeButton; // 获取验证码按钮
    private Button registerButton; // 注册按钮
    private Button submitButton;
    private EditText authCodeEdit;// 验证码
    private EditText phoneEdit;//手机号
    private EditText passwordEdit;//密码

    private CheckBox policyCheckBox;
    private TextView titleView;// 标题
    private LinearLayout passwordLayout;

    AsyncTask<String, String, Map<String, Object>> asyncTask;
    private LoadingDialog presenter;
    // 是否为短信模式
    private boolean isMessageMode;

    private LinearLayout audioVerifyLayout;// 语音验证码布局
    private Button audioVerifyButton; // 语音验证码按钮
    private VerifyCodeTimer countDownTimer;

    /**
     * Holds the same value as the literal 3000 that onActivityResult compares against; the
     * onActivityResult parameter of the same name hides this field.
     */
    private final int requestCode = 3000;

    private final int delayMillis = 2000;

    /**
     * Read from the intent in onCreate. It switches the title, password visibility, analytics
     * event names, the code-request argument and the registration endpoint.
     */
    private boolean thirdParty = false;
    private String openId;
    private String accessToken;
    /**
     * Defaults to true when the extra is absent. It is forwarded to both code requests and to
     * registerThirdParty.
     */
    private boolean isQQ = true;

    /**
     * 活动的创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        // The extras must be read before initViews runs, because initViews uses thirdParty to pick
        // the title and whether the password row is shown.
        thirdParty = intent.getBooleanExtra("thirdParty", false);
        openId = intent.getStringExtra("openID");
        accessToken = intent.getStringExtra("accessToken");
        isQQ = intent.getBooleanExtra("isQQ", true);
        initViews();
    }

    private void initViews() {
        presenter = new LoadingDialog(this);
        sendCodeButton = (Button) findViewById(R.id.sendVerifyCode);
        registerButton = (Button) findViewById(R.id.button_r_l);
        submitButton = (Button) findViewById(R.id.button_i_i);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.fuwutiaokuan).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        audioVerifyLayout = (LinearLayout) findViewById(R.id.ll_audio_verify);
        // The voice-code row stays hidden until the first SMS request succeeds validation and
        // makes it visible.
        audioVerifyLayout.setVisibility(View.GONE);
        audioVerifyButton = (Button) findViewById(R.id.btn_audio_verify);
        audioVerifyButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(this);
        authCodeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);

        policyCheckBox = (CheckBox) findViewById(R.id.cb_policy);
        policyCheckBox.setOnCheckedChangeListener(this);
        titleView = (TextView) findViewById(R.id.generalTitleLabel);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);

        // In bind mode the password row is hidden, which matches the click and button-state checks
        // that skip the password when thirdParty is set.
        if (thirdParty) {
            titleView.setText(getString(R.string.bind_mobile));
            passwordLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.register));
            passwordLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.rl_title_left).setOnClickListener(this);
    }

    /**
     * Second step after a successful registration: fetches the student profile for the new session
     * through AccountManager.queryUser. The activity is left only when that profile arrives.
     */
    public void getUserQuery(final Session session) {
        JacksonCallback callback = new JacksonCallback<Object, Student>("query", this) {

            @Override
            public void onResponse(final Student response, int reqToken) {
                handleStudent(response, reqToken);
            }

            private void handleStudent(Student response, int reqToken) {
                // A null profile leaves the activity open with an error toast. The session is then
                // not saved anywhere, so the user stays on this screen.
                if (response != null) {
                    UserSessionManager.getInstance().setStudentUserInfo(response);
                    UserSessionManager.getInstance().setSession(session);
                    //添加信鸽推送
                    XGPushManager.registerPush(getApplicationContext(), response.getUuid());
                    // The session and student are stored both in the in-memory UserSessionManager
                    // and in UserInfoPreferences. The push registration is keyed by the student's
                    // uuid.
                    UserInfoPreferences.getInstance().saveSession(session);
                    UserInfoPreferences.getInstance().saveStudent(response);
                    AppPrefs.getInstance().setExit("");
                    // Returning RESULT_OK lets the caller tell a completed registration from a
                    // back press, which finishes without a result.
                    RegisterActivity.this.setResult(RESULT_OK);
                    RegisterActivity.this.finish();
                } else {
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }

            }

            // Errors are left to JacksonCallback's default handling, so nothing here restores UI
            // state.
            @Override
            public void onError(ApiError rsp, Exception e, int reqToken) {
                super.onError(rsp, e, reqToken);
            }
        };
        // The empty string and TalrorelRole.SELF are passed unchanged to AccountManager.queryUser.
        AccountManager.getInstance().queryUser(session, "", TalrorelRole.SELF, callback);
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_audio_verify:
                // 语音验证码
                if (thirdParty) {
                    TCAgent.onEvent(this, getResources().getString(R.string.student_third_login_voice_verify));
                } else {
                    TCAgent.onEvent(this, getResources().getString(R.string.student_voice_verify));
                }
                // Clearing isMessageMode makes onTick write the countdown onto the voice button
                // instead of the SMS button.
                isMessageMode = false;
                // The countdown starts and both code buttons are locked before the phone number is
                // checked. A rejected number therefore still waits out the 60 seconds until
                // onFinish re-enables them.
                countDownTimer.start();
                sendCodeButton.setClickable(false);
                audioVerifyButton.setClickable(false);
                if (phoneEdit.getText().length() != 11) {
                    showToast("手机号码为11位!");
                    break;
                }
                // Two checks run in order: the length must be exactly 11, then AccountValidator
                // must accept the number. Each failure shows its own toast and stops the request.
                boolean isPhoneNum = AccountValidator.isValidPhone(phoneEdit.getText() + "");
                if (!isPhoneNum) {
                    showToast("请输入正确的手机号");
                    break;
                }
                String phone1 = phoneEdit.getText().toString();

                if (thirdParty) {
                    // The second argument is true for a voice code and false for SMS. The third
                    // argument is 5 in bind mode and 1 for plain registration.
                    AccountManager.getInstance().requestAuthCode(phone1, true, 5, isQQ);
                } else {
                    AccountManager.getInstance().requestAuthCode(phone1, true, 1, isQQ);
                }

                break;
            case R.id.sendVerifyCode:
                if (thirdParty) {
                    TCAgent.onEvent(this, getResources().getString(R.string.student_third_login_message_verify));
                } else {
                    TCAgent.onEvent(this, getResources().getString(R.string.student_message_verify));
                }
                if (phoneEdit.getText().length() != 11) {
                    showToast("手机号码为11位!");
                    break;
                }
                isPhoneNum = AccountValidator.isValidPhone(phoneEdit.getText() + "");
                if (!isPhoneNum) {
                    showToast("请输入正确的手机号");
                    break;
                }
                phone1 = phoneEdit.getText().toString();
                // Unlike the voice path, the buttons are locked and the countdown started only
                // after the number passes both checks.
                sendCodeButton.setClickable(false);
                audioVerifyButton.setClickable(false);
                sendCodeButton.setTextColor(getResources().getColor(R.color.edit_text));
                // Setting isMessageMode makes the countdown appear on the SMS button. Showing the
                // voice row offers the voice code as an alternative once an SMS has been
                // requested.
                isMessageMode = true;
                countDownTimer.start();
                audioVerifyLayout.setVisibility(View.VISIBLE);
                if (thirdParty) {
                    AccountManager.getInstance().requestAuthCode(phone1, false, 5, isQQ);
                } else {
                    AccountManager.getInstance().requestAuthCode(phone1, false, 1, isQQ);
                }
                break;
            case R.id.button_r_l:
                // The submit checks run in order: phone, code length, then password. The first
                // failure shows a toast and nothing is sent.
                boolean isValidPhone = AccountValidator.isValidPhone(phoneEdit.getText() + "");
                if (!isValidPhone) {
                    showToast("请输入正确的手机号");
                    break;
                }
                // The code must be exactly 4 characters. For example, "123" or "12345" is rejected
                // before any request is made.
                if (authCodeEdit.getText().length() != 4) {
                    showToast("验证码不正确");
                    break;
                }
                // The password is required only outside bind mode. It must be non-empty and at
                // least 6 characters, so "abc12" fails the second check.
                if ((passwordEdit.getText().length() == 0) && !thirdParty) {
                    showToast("请输入您的密码");
                    break;
                } else {
                    if ((passwordEdit.getText().length() < 6) && !thirdParty) {
                        showToast("您的密码长度不够");
                        break;
                    }
                }
                // Locking the button prevents a second submission while the request is in flight.
                // Every callback path in registerAccount unlocks it again.
                registerButton.setClickable(false);
                registerAccount(phoneEdit.getText().toString(), authCodeEdit.getText().toString(), passwordEdit.getText().toString());

                break;
            case R.id.fuwutiaokuan:
                Intent fuwu = new Intent(this, WebViewActivity.class);
                fuwu.putExtra("type", 6);
                startActivity(fuwu);
                break;
            case R.id.rl_title_left:
                if (thirdParty) {
                    TCAgent.onEvent(this, getResources().getString(R.string.student_third_login_return));
                } else {
                    TCAgent.onEvent(this, getResources().getString(R.string.student_login_return));
                }
                // Finishing here sets no result, so the caller does not receive RESULT_OK.
                finish();
                break;
            default:
                break;

        }

    }

    private void registerAccount(String phone, String authCode, String password) {
        // The key is generated before the request and captured by both callbacks. It is written
        // into the returned Session as its md5key before the profile query.
        final String sessionKey = SecurityUtil.genSessionKey();

        if (!thirdParty) {
            JacksonCallback callback = new JacksonCallback<Object, Session>("register", this) {

                @Override
                public void onResponse(Session response, int reqToken) {
                    handleSession(response, reqToken);
                }

                private void handleSession(Session response, int reqToken) {
                    // A response counts as success only if it has a non-empty token. Anything else
                    // produces the generic error toast.
                    if ((response != null) && !TextUtils.isEmpty(response.getToken())) {
                        Session session = response;
                        session.setMd5key(sessionKey);
                        getUserQuery(session);
                    } else {
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                    }
                    // The button is unlocked even on success, because getUserQuery continues
                    // asynchronously and the activity is still visible until that query finishes
                    // it.
                    registerButton.setClickable(true);
                }

                @Override
                public void onError(ApiError rsp, Exception e, int reqToken) {
                    super.onError(rsp, e, reqToken);
                    // Server and network errors on the normal path use JacksonCallback's default
                    // reporting. The button still has to be unlocked here.
                    registerButton.setClickable(true);
                }
            };
            AccountManager.getInstance().register(sessionKey, phone, authCode, password, true, callback);
        } else {
            JacksonCallback callback = new JacksonCallback<Object, Session>("_3rdpRegister", this) {

                @Override
                public void onResponse(Session response, int reqToken) {
                    handleSession(response, reqToken);
                }

                private void handleSession(Session response, int reqToken) {
                    if ((response != null) && !TextUtils.isEmpty(response.getToken())) {
                        Session session = response;
                        session.setMd5key(sessionKey);
                        getUserQuery(session);
                    } else {
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                    }
                    registerButton.setClickable(true);
                }

                @Override
                public void onError(ApiError rsp, Exception e, int reqToken) {
                    // The bind path reports errors itself: a BusException shows the server's own
                    // message, an IllegalResponseException shows the data-error text, and every
                    // other failure is shown as a network disconnect.
                    if (e instanceof BusException) {
                        Toast.makeText(RegisterActivity.this, ((BusException) e).getResultMsg(), Toast.LENGTH_SHORT).show();
                    } else if (e instanceof IllegalResponseException) {
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.network_disconnect), Toast.LENGTH_SHORT).show();
                    }
                    registerButton.setClickable(true);
                }
            };
            // The password argument is not sent on this path. The openID and accessToken from the
            // intent identify the third-party account instead.
            AccountManager.getInstance().registerThirdParty(sessionKey, openId, accessToken, phone, authCode, isQQ, callback);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards success outward, so the caller of this screen is told about a result produced
        // by a screen it started with request code 3000.
        if ((resultCode == RESULT_OK) && (requestCode == 3000)) {
            this.setResult(RESULT_OK);
            RegisterActivity.this.finish();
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
        // Runs after every edit to the phone, code or password field, because all three share this
        // watcher.
        updateRegisterButton();
    }

    /**
     * 更新注册按钮
     */
    private void updateRegisterButton() {
        // The button is enabled only when phone and code are non-empty and the policy box is
        // checked. Outside bind mode the password must also be non-empty. Clickable and enabled
        // always change together.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && !TextUtils.isEmpty(authCodeEdit.getText().toString()) && policyCheckBox.isChecked()) {
            if (thirdParty) {
                registerButton.setClickable(true);
                registerButton.setEnabled(true);
            } else {
                if (!thirdParty && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    registerButton.setClickable(true);
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setClickable(false);
                    registerButton.setEnabled(false);
                }
            }
        } else {
            registerButton.setClickable(false);
            registerButton.setEnabled(false);
        }
    }

    @Override

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("onCheckedChanged", "onCheckedChanged: " + isChecked);
        // Unticking the policy box disables the button even when every field is filled.
        updateRegisterButton();
    }

    /**
     * 重置发送验证码按钮
     */
    private void resetSendCodeButton() {
        // Unlocks both code buttons once the countdown ends. It leaves the SMS button's text
        // colour as it was set when the SMS was requested.
        sendCodeButton.setText("获取验证码");
        sendCodeButton.setClickable(true);

        audioVerifyButton.setText(getResources().getString(R.string.audio_message_button));
        audioVerifyButton.setClickable(true);
        audioVerifyButton.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (thirdParty) {
            // TalkingData 页面统计开始
            TCAgent.onPageStart(this, getResources().getString(R.string.student_third_login));
        } else {
            // TalkingData 页面统计开始
            TCAgent.onPageStart(this, getResources().getString(R.string.student_login_view));
        }

        if (countDownTimer == null) {
            // Resets the SMS button on the first resume only, so a running countdown is kept.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);

            // A 60 s timer with 1 s ticks is created once and kept across resumes; it is
            // cancelled in onDestroy. The click handlers call countDownTimer.start(), so they
            // depend on onResume having run.
            countDownTimer = new VerifyCodeTimer(60000, 1000);
        }

        // Re-evaluating here keeps the button state in line with field and check-box values after
        // the activity is resumed.
        updateRegisterButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (thirdParty) {
            // TalkingData 页面统计结束
            TCAgent.onPageEnd(this, getResources().getString(R.string.student_third_login));
        } else {
            // TalkingData 页面统计结束
            TCAgent.onPageEnd(this, getResources().getString(R.string.student_login_view));
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching views after the activity is
            // destroyed. The timer is null only if onResume never ran.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The countdown is shared by the SMS and voice buttons. Both stay locked until onFinish,
     * whichever button started it.
     */
    class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isMessageMode) {
                // The label shows whole seconds left, found by integer division. For example,
                // 59400 ms becomes 59 and 999 ms becomes 0.
                sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            } else {
                audioVerifyButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }
            // The voice button is disabled on every tick in both modes, so it cannot be used
            // during an SMS countdown either.
            audioVerifyButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // This runs once, when the 60 seconds have elapsed. It restores both buttons' text and
            // clickability.
            resetSendCodeButton();

        }
    }
}
