/*
 * Shows one study-share entry in a WebView and lets the user favorite it or share it. The entry id
 * comes from the launching Intent's "id" extra; if that extra is missing, the activity calls
 * finish() before setting a layout. initListeners starts two background requests, one for the
 * title and HTML body and one for the user's favorite status. The favorite-status request is what
 * wires the fav button. A tap on fav runs toggleFavorite, which posts the change and sets
 * FavoriteStudyMethodActivity.needRefresh by comparing the new status with the one loaded first.
 * Share opens a share panel for a page URL built from ApiConfig.baseUrl and the id.
 */
package com.talrorel.student.vender.studymethod;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.favorite.FavoriteStudyMethodActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class StudyMethodDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private Button siftButton;
    private TextView titleView;
    private Button favButton;
    /**
     * Holds the favorite status as loaded when the screen opened. Only the status request assigns
     * it and toggleFavorite does not, so every later toggle is compared with the opening state.
     */
    int favStatus;
    private Button shareButton;
    private WebView webView;

    /**
     * The study-share id from the Intent. It is sent as "id" to the detail request and as
     * "studyshareid" to both favorite requests.
     */
    private String studyId;
    /**
     * Refers to the most recently created request only. Each request assigns a new task to it
     * before executing.
     */
    private AsyncTask<String, String, Map<String, Object>> detailTask;
    /**
     * Shown and dismissed by the detail request and by toggleFavorite. The favorite-status request
     * runs without it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void initData() {
        studyId = this.getIntent().getStringExtra("id");
        // A missing "id" extra ends the screen at once, since no request could be built without
        // it.
        if (studyId == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_studymethod_detail);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        this.progressDialog = new ProgressDialog(this);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        siftButton = (Button) findViewById(R.id.sift);
        // This screen has no filtering, so the sift button is hidden.
        siftButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.name);
        webView = (WebView) this.findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // The body is loaded as HTML, and JavaScript is switched on so that any scripts in it can
        // run.
        webSettings.setJavaScriptEnabled(true);

        favButton = (Button) findViewById(R.id.fav);
        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        detailTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> par = new HashMap<>();
                par.put("id", studyId);
                Map<String, Object> r;
                try {
                    // Any exception during the request becomes an error map from MessageUtil. That
                    // way onPostExecute gets a map to read instead of the task failing.
                    r = JsonUtil.request(ApiConfig.studyShareDetailUrl, 1, par, null);
                } catch (Exception e1) {
                    r = MessageUtil.buildErrorMap(e1.getMessage());
                }
                return r;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // errorCode goes through string concatenation, so both an Integer 0 and a String
                // "0" count as success. A missing code becomes "null" and falls to the error
                // toast.
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> data = (Map<String, Object>) result.get("results");
                    titleView.setText("" + data.get("title"));
                    // The HTML from "shareContentLocal" is loaded with an empty base URL, UTF-8
                    // encoding and the text/html MIME type.
                    webView.loadDataWithBaseURL("", "" + data.get("shareContentLocal"), "text/html", "utf-8", "");
                } else {
                    StudyMethodDetailActivity.this.showToast("" + result.get("errorStr"));
                }
            }
        };
        // This starts at once. The field is then pointed at the second task, which runs alongside
        // it.
        detailTask.execute("do");

        // Loads the current favorite status; the fav button only becomes clickable once it is known
        detailTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> par = new HashMap<>();
                par.put("studyshareid", studyId);
                // The user id is sent as a string, built from the stored session's vendor user id.
                par.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                Map<String, Object> r;
                try {
                    r = JsonUtil.request(ApiConfig.studyShareFavoriteStatusUrl, 1, par, null);
                } catch (Exception e) {
                    r = MessageUtil.buildErrorMap(e.getMessage());
                }
                return r;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> data = (Map<String, Object>) result.get("results");
                    // The cast unboxes the value, so it needs "status" to come back as an Integer.
                    // A status of 0 shows the 收藏 label and any other value shows 取消收藏.
                    int status = (int) data.get("status");
                    favStatus = status;
                    if (status == 0) {
                        favButton.setText("收藏");
                    } else {
                        favButton.setText("取消收藏");
                    }
                    favButton.setOnClickListener(StudyMethodDetailActivity.this);
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }

        };
        detailTask.execute("do");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // The t parameter is the current time in whole seconds. For example, 1234567890123
                // ms becomes t=1234567890, so each share gets a distinct URL.
                String url = ApiConfig.baseUrl + "share/study-share.php?id=" + studyId + "&t=" + System.currentTimeMillis() / 1000;
                // The share panel offers exactly these four targets.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[4];
                displaylist[0] = SHARE_MEDIA.WEIXIN;
                displaylist[1] = SHARE_MEDIA.WEIXIN_CIRCLE;
                displaylist[2] = SHARE_MEDIA.QQ;
                displaylist[3] = SHARE_MEDIA.QZONE;

                UMImage imageContent = new UMImage(this, R.drawable.logo);
                // The title text doubles as the share text. If the detail request has not finished
                // yet, the shared text is whatever the title view holds at that moment.
                new ShareAction(this).setDisplayList(displaylist)
                        .withText("" + titleView.getText())
                        .withTitle("" + titleView.getText())
                        .withTargetUrl(url)
                        .withMedia(imageContent)
                        .open();
                break;
            case R.id.fav:
                toggleFavorite();
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the share id and the user id. The resulting state is whatever status the server
     * returns, not something computed here from favStatus.
     */
    private void toggleFavorite() {
        detailTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> par = new HashMap<>();
                par.put("studyshareid", studyId);
                par.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

                Map<String, Object> r;
                try {
                    r = JsonUtil.request(ApiConfig.studyShareFavoriteUpdateUrl, 0, par, null);
                } catch (Exception e1) {
                    r = MessageUtil.buildErrorMap(e1.getMessage());
                }
                return r;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> data = (Map<String, Object>) result.get("results");
                    int status = (int) data.get("status");
                    // The returned status decides both the button label and the toast: 0 means the
                    // entry is no longer a favorite, anything else means it now is.
                    if (status == 0) {
                        StudyMethodDetailActivity.this.showToast("取消收藏成功");
                        favButton.setText("收藏");
                    } else {
                        favButton.setText("取消收藏");
                        StudyMethodDetailActivity.this.showToast("收藏成功");
                    }
                    // The favorites list only needs reloading when the status differs from the initial one
                    if (favStatus == status) {
                        FavoriteStudyMethodActivity.needRefresh = false;
                    } else {
                        FavoriteStudyMethodActivity.needRefresh = true;
                    }
                } else {
                    StudyMethodDetailActivity.this.showToast("" + result.get("errorStr"));
                }
            }

        };
        detailTask.execute("do");
    }

    /**
     * onResume and onPause only delegate to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
