/*
 * Drives student sign-in through a phone-number and password form or through QQ or WeChat OAuth.
 * Each path ends with a Session, which is then used for a user query before the screen closes with
 * RESULT_OK. Password login first clears the stored SessionPrefs data and any Rong IM client
 * connection, then calls AccountManager.login. OAuth goes through UMShareAPI and then
 * AccountManager.loginThirdParty. Both paths create a fresh key with SecurityUtil, set it as the
 * returned Session's md5 key, and hand that Session to getUserQuery. Registration screens report
 * back through onActivityResult under one shared request code.
 */
package com.talrorel.student.account;

import com.talrorel.student.network.ApiError;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.exception.IllegalResponseException;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.widget.LoadingDialog;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.ForgetPasswordActivity;
import com.talrorel.student.vender.RegisterActivity;
import com.talrorel.student.vender.common.AccountValidator;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.talrorel.student.vender.preferences.UserInfo2;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;

import java.util.Map;

/**
 * Handles its own clicks and the remember-password checkbox. The checkbox listener only records an
 * analytics event; the checked state itself is read when the login button is pressed.
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText accountEdit;

    private EditText passwordEdit;

    private Button landButton;

    private TextView registerView;

    private TextView forgetView;

    private ImageView wechatIcon;

    private ImageView tencentIcon;

    /**
     * Shown when password login starts and passed to AccountManager.login as well. The login
     * callback dismisses it on both the response and the error path.
     */
    private ProgressDialog progressDialog2;

    /**
     * Obtained in onCreate, and every activity result is forwarded to it so the OAuth SDK can
     * complete its flow.
     */
    private UMShareAPI shareApi;

    private CheckBox rememberCheck;

    /**
     * Shared by the plain register screen and the third-party registration fallback. A RESULT_OK
     * from either, under this code, closes the login screen.
     */
    private final int requestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.login_bgcolor);
        setContentView(R.layout.activity_login);
        shareApi = UMShareAPI.get(this);
        // A non-empty loginOut extra shows a toast saying the account was logged in on another
        // device and this user was forced offline. A null or empty extra shows nothing.
        String result = getIntent().getStringExtra("loginOut");
        if (result != null && result.length() > 0) {
            Toast.makeText(StudentApplication.getInstance(), "您的账号在别的设备登录了，您被迫下线", Toast.LENGTH_SHORT).show();
        }
        // initViews looks views up in the layout, so it must run after setContentView.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is consumed and handed to the application's delayed exit instead of finishing this
     * screen. Other keys return false without calling super, so they are reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StudentApplication.getInstance().exitAfterDelay();
            return true;
        }
        return false;
    }

    /**
     * Prefills both fields from AppPrefs. The account is always restored. The password holds a
     * value only if the remember box was checked at the last login, because onClick otherwise
     * stores an empty string.
     */
    public void initViews() {
        progressDialog2 = new ProgressDialog(this);
        landButton = (Button) findViewById(R.id.land);
        registerView = (TextView) findViewById(R.id.register);
        forgetView = (TextView) findViewById(R.id.forget);
        accountEdit = (EditText) findViewById(R.id.account);
        passwordEdit = (EditText) findViewById(R.id.passwordEditText);
        accountEdit.setText(AppPrefs.getInstance().getUserAccount());
        passwordEdit.setText(AppPrefs.getInstance().getUserPassword());
        rememberCheck = (CheckBox) findViewById(R.id.cb_remember);
        rememberCheck.setOnCheckedChangeListener(this);

        landButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetView.setOnClickListener(this);

        tencentIcon = (ImageView) findViewById(R.id.iv_tencent);
        tencentIcon.setOnClickListener(this);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        wechatIcon.setOnClickListener(this);

    }

    /**
     * Config.dialog is set to a LoadingDialog before doOauthVerify. When verification completes,
     * both the access_token and openid entries must be non-empty. openid becomes the first
     * argument of thirdPartyLogin and the token the second. The QQ flag comes from the platform
     * passed to this method, not from the callback's media argument.
     */
    private void oauthLogin(final SHARE_MEDIA platform) {
        Config.dialog = new LoadingDialog(this);
        shareApi.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                String token = data.get("access_token");
                String accessToken = data.get("openid");// 获取用户id
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(accessToken)) {
                    if (SHARE_MEDIA.QQ.equals(platform)) {
                        thirdPartyLogin(accessToken, token, true);
                    } else {
                        thirdPartyLogin(accessToken, token, false);
                    }
                } else {
                    // If either value is empty, only this toast is shown and no login request is
                    // sent.
                    Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                hideProgress();
                showMessage("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                hideProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.land:
                TCAgent.onEvent(this,getResources().getString(R.string.student_login_button));
                // Checks run in order and stop at the first failure: both fields empty, then
                // account length not 11, then empty password, then AccountValidator. For example,
                // an empty account with a typed password fails the length check (0 != 11) and
                // shows the phone-number message, not the both-empty one.
                if (TextUtils.isEmpty(accountEdit.getText().toString())
                        && TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage("请输入账号密码!");
                } else if (accountEdit.getText().length() != 11) {
                    showMessage("手机号码不正确!");
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    showMessage("密码不能为空！");
                } else if (!AccountValidator.isValidAccount(accountEdit.getText()+"")) {
                    showMessage("输入的账号有误！");
                } else {
                    String account = accountEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    // The account is saved before the request is sent, so it is restored next time
                    // even if this login fails. The password is saved only when remember is
                    // checked; otherwise it is overwritten with an empty string.
                    AppPrefs.getInstance().setUserAccount(account);
                    if (rememberCheck.isChecked()){
                        AppPrefs.getInstance().setUserPassword(password);
                    }else {
                        AppPrefs.getInstance().setUserPassword("");
                    }
                    login(account, password);
                }
                break;
            case R.id.register:
                TCAgent.onEvent(this,getResources().getString(R.string.student_register));
                Intent i = new Intent(this, RegisterActivity.class);
                // Started for a result so that a successful registration also closes this screen
                // through onActivityResult.
                startActivityForResult(i, requestCode);
                break;
            case R.id.forget:
                Intent j = new Intent(this, ForgetPasswordActivity.class);
                startActivity(j);
                break;
            case R.id.iv_tencent:    // QQ登录
                TCAgent.onEvent(this,getResources().getString(R.string.student_qq_login));
                oauthLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_wechat:     // 微信登录
                TCAgent.onEvent(this,getResources().getString(R.string.student_wechat));
                oauthLogin(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    /**
     * 第三方登录
     *
     * @param openID
     *            open id
     * @param accessToken
     *            access token
     * @param isQQ
     *            false：微信
     */
    private void thirdPartyLogin(final String openID, final String accessToken, final Boolean isQQ) {
        // A new key is generated for each attempt and becomes the returned session's md5 key. A
        // response with an empty token toasts a data error; otherwise the session goes on to
        // getUserQuery.
        final String sessionKey = SecurityUtil.genSessionKey();
        JacksonCallback callback = new JacksonCallback("_3rdpLogin",this) {

            @Override
            public void onResponse(Object response, int id) {
                handleSession((Session) response, id);
            }

            public void handleSession(Session session, int id) {
                session.setMd5key(sessionKey);
                if (TextUtils.isEmpty(session.getToken())) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_data_exception),  Toast.LENGTH_SHORT).show();

                } else {
                    getUserQuery(session);
                }
            }

            // Result code 20007 from a BusException opens RegisterActivity under the shared
            // request code. It carries thirdParty=true plus the openID, accessToken and isQQ
            // received here. Every other error only dismisses the progress dialog.
            @Override
            public void onError(ApiError call, Exception ex,int id) {
                progressDialog2.dismiss();
                if (ex instanceof BusException && "20007".equals(((BusException) ex).getResultCode())) {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("thirdParty", true);
                    intent.putExtra("openID", openID);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("isQQ", isQQ);
                    startActivityForResult(intent, requestCode);
                }
            }
        };

        AccountManager.getInstance().loginThirdParty(sessionKey, openID, accessToken, isQQ, callback);
    }

    /**
     * user query
     */
    public void getUserQuery(final Session session) {
        // Queries the SELF role with an empty second argument. A non-null Student completes the
        // login. A null Student only toasts a data error and leaves this screen open.
        JacksonCallback callback = new JacksonCallback("query",this) {

            @Override
            public void onResponse(Object response, int id) {
                handleStudent((Student) response, id);
            }

            public void handleStudent(Student student, int id) {
                if (student != null) {
                    // Session and student are stored in memory in StudentDataManager and persisted
                    // through UserInfoPreferences. Push registration uses the student's uuid as
                    // its account.
                    StudentDataManager.getInstance().setStudentUserInfo(student);
                    StudentDataManager.getInstance().setSession(session);
                    XGPushManager.registerPush(getApplicationContext(), student.getUuid());
                    UserInfoPreferences.getInstance().saveSession(session);
                    UserInfoPreferences.getInstance().saveStudent(student);

                    UserInfo2 userInfo = new UserInfo2();
                    // A newly constructed UserInfo2 is written through SessionPrefs, replacing
                    // what login cleared.
                    SessionPrefs.saveUserInfo(LoginActivity.this, userInfo);

                    // setResult comes before finish so the caller receives RESULT_OK. The exit
                    // flag in AppPrefs is reset to an empty string along the way.
                    setResult(Activity.RESULT_OK);
                    AppPrefs.getInstance().setExit("");
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_data_exception),  Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(ApiError call, Exception e,int id) {
                // Errors fall through to JacksonCallback's default handling; this screen adds
                // nothing.
                super.onError(call, e,id);
            }
        };
        AccountManager.getInstance().queryUser(session, "", TalrorelRole.SELF, callback);
    }

    /**
     * Shows the progress dialog, then clears SessionPrefs login and user info and logs out any
     * Rong IM client before the request. The earlier state is gone even if this login fails.
     */
    public void login(String account, String password) {
        progressDialog2.show();
        SessionPrefs.clearLoginInfo(this);
        SessionPrefs.clearUserInfo(this);
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().logout();
        }
        final String sessionKey = SecurityUtil.genSessionKey();

        JacksonCallback callback = new JacksonCallback("login",this) {

            @Override
            public void onResponse(Object response, int id) {
                handleSession((Session) response, id);
            }

            public void handleSession(final Session session, int id) {
                // A null session is tolerated: the md5 key is set only when one exists, and the
                // dialog is dismissed before the token check. A null session or an empty token
                // both end with the dialog hidden and a data-error toast.
                if (session != null) {
                    session.setMd5key(sessionKey);
                }
                progressDialog2.dismiss();

                if (session == null || TextUtils.isEmpty(session.getToken())) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_data_exception),  Toast.LENGTH_SHORT).show();
                } else {
                    getUserQuery(session);
                }
            }

            @Override
            public void onError(ApiError call, Exception ex, int id) {
                // A BusException shows the server's own message, an IllegalResponseException shows
                // the data-error string, and anything else shows the network-disconnected string.
                // The dialog is dismissed after the toast in all three cases.
                if (ex instanceof BusException) {
                    BusException e = (BusException) ex;
                    Toast.makeText(LoginActivity.this, e.getResultMsg(), Toast.LENGTH_SHORT).show();
                } else if (ex instanceof IllegalResponseException) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_data_exception),  Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.network_disconnect),  Toast.LENGTH_SHORT).show();
                }
                progressDialog2.dismiss();
            }
        };
        // Sent with AppSrc.STUDENT, the fresh session key and the progress dialog.
        AccountManager.getInstance().login(sessionKey, account, password, AppSrc.STUDENT,
                callback, progressDialog2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the OAuth SDK first. Only this screen's request code with RESULT_OK
        // closes the login screen, passing RESULT_OK on to its caller.
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end in onPause. The area list is loaded whenever the
        // province list is empty, so it is requested again on each resume until provinces exist.
        TCAgent.onPageStart(this,getResources().getString(R.string.student_login));

        if (StudentDataManager.getInstance() != null) {
            if (StudentDataManager.getInstance().getProvinces().size() == 0) {
                StudentDataManager.getInstance().loadAreaList();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this,getResources().getString(R.string.student_login));
    }


    /**
     * Only an analytics event. Whether the password is kept is decided from isChecked at login
     * time.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TCAgent.onEvent(this,getResources().getString(R.string.student_save_password));
    }
}
