/*
 * Shows the settings screen and sends each row's click to the notice, guide or about screens, or
 * to sign-out. Sign-out starts a background thread for per-platform social sign-out and sends a
 * server logout request with the stored session. Without waiting for the reply, it clears local
 * login and user data, marks the home screen as disconnected, logs out the IM client and opens the
 * login screen for a result. When that screen returns RESULT_OK, this screen finishes too. The
 * screen registers itself on the shared ActivityStack during view setup and reports page start and
 * end to analytics as it resumes and pauses.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.account.LoginActivity;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.vender.preferences.SessionPrefs;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import com.talrorel.student.network.ApiError;

/**
 * 设置activity
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout btnBack;
    RelativeLayout aboutLayout;
    RelativeLayout newsLayout;
    RelativeLayout functionLayout;
    RelativeLayout noticeLayout;
    /**
     * Passed to startActivityForResult in clearSessionAndGoLogin; onActivityResult matches it by
     * the literal case 1.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        newsLayout = (RelativeLayout) findViewById(R.id.news);
        newsLayout.setOnClickListener(this);
        functionLayout = (RelativeLayout) findViewById(R.id.function);
        functionLayout.setOnClickListener(this);
        noticeLayout = (RelativeLayout) findViewById(R.id.noticeinform);
        noticeLayout.setOnClickListener(this);
        aboutLayout = (RelativeLayout) findViewById(R.id.about);
        aboutLayout.setOnClickListener(this);
        findViewById(R.id.finsh_login).setOnClickListener(this);
        // Runs inside initViews, so the screen is pushed onto the ActivityStack once per onCreate.
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Built for every click, but only the guide branch fills and uses this instance.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.news:
                startActivity(new Intent(this, NewsNoticeActivity.class));
                break;
            case R.id.function:
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("url", "http://app.school.example/stdnt/my/user_guide.html");
                startActivity(intent);
                break;
            case R.id.noticeinform:
                startActivity(new Intent(this, SystemNoticeActivity.class));
                break;
            case R.id.about:
                // Unlike the guide branch, this opens WebViewActivity without a "url" extra.
                startActivity(new Intent(this, WebViewActivity.class));
                break;
            case R.id.finsh_login:
                logout();
                break;
        }
    }

    /**
     * Local sign-out: stored session and user data go first, then the exit flag, IM logout and
     * push re-registration, and the login screen opens last.
     */
    private void clearSessionAndGoLogin() {
        SessionPrefs.clearLoginInfo(this);
        SessionPrefs.clearUserInfo(this);
        AppPrefs.getInstance().setExit("exit");
        HomeActivity.getInstance().connected = false;
        // Both the IM instance and its client are checked, so logout is skipped when either has
        // not been created.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().logout();
        }
        // Re-registers push with "*" in place of an account value.
        XGPushManager.registerPush(getApplicationContext(), "*");
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        // Started for a result so that onActivityResult can close this screen once login returns
        // RESULT_OK.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The local requestCode parameter hides the field, so the field's value 1 is written
            // here as a literal.
            case 1:
                if (resultCode == RESULT_OK) {
                    SettingActivity.this.finish();
                }
                break;
        }
    }

    private void logoutPlatform(SHARE_MEDIA platform) {
    }

    private void logout() {
        new Thread() {
            public void run() {
                // Runs off the main thread, and nothing waits for it before the local sign-out
                // below.
                logoutPlatform(SHARE_MEDIA.QQ);
                logoutPlatform(SHARE_MEDIA.WEIXIN);
            }
        }.start();

        // Both callbacks are empty, so the server's answer or error has no effect on the sign-out
        // below.
        JacksonCallback<TalrorelRequest, Object> jacksonCallback =
                new JacksonCallback<TalrorelRequest, Object>("logout", SettingActivity.this) {
                    @Override
                    public void onResponse(Object logoutResponse, int retryCount) {

                    }

                    @Override
                    public void onError(ApiError apiError, Exception e, int retryCount) {
                    }
                };
        AccountManager.getInstance().logout(UserInfoPreferences.getInstance().readSession(), jacksonCallback);
        // Called right after the request is sent rather than from onResponse, so local sign-out
        // and the login screen happen whatever the server replies.
        clearSessionAndGoLogin();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same string resource as onPause, so each page start is paired with a matching
        // page end.
        TCAgent.onPageStart(this, getResources().getString(R.string.student_mine_settings));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_mine_settings));
    }



}
