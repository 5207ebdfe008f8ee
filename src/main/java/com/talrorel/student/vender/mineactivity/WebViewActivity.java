/*
 * Shows a web page inside the activity, loaded either from a "url" extra or, when that is blank,
 * from one of several fixed pages chosen by an integer "type" extra. Links followed within the
 * page load in the same view, the page title becomes the activity title, and downloads are handed
 * to another app through a view intent. initViews must create and configure webView before
 * initListeners loads anything into it.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.api.ApiConfig;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends BaseTitleActivity {
    private WebView webView;
    private String url;
    /**
     * Read from the type extra, it picks a built-in page only when no url is given.
     */
    private int pageType;

    @Override
    public void initData() {
        this.setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // type defaults to 0 when the extra is absent, so a start with neither extra loads the
        // type 0 page.
        pageType = getIntent().getIntExtra("type", 0);
        url = getIntent().getStringExtra("url");
        // isBlank treats null, empty and whitespace-only urls alike. Type values outside 0 to 6
        // then load nothing, leaving the view empty.
        if (StringUtils.isBlank(url)) {
            if (pageType == 0) {
                webView.loadUrl("http://www.learnhub.example/");
            }
            if (pageType == 1) {
                webView.loadUrl("http://weibo.com/example-account"); // 新浪微博
            }
            // Types 2 to 5 resolve against ApiConfig.baseUrl, while types 0, 1 and 6 use absolute
            // addresses.
            if (pageType == 2) {
                webView.loadUrl(ApiConfig.baseUrl + "design/xuexijishi.html");// 学习记事
            }
            if (pageType == 3) {
                webView.loadUrl(ApiConfig.baseUrl + "design/zuoyewenda.html");// 作业问答
            }
            if (pageType == 4) {
                webView.loadUrl(ApiConfig.baseUrl + "design/shubaogongneng.html");// 书包功能
            }
            if (pageType == 5) {
                webView.loadUrl(ApiConfig.baseUrl + "design/xuequan.html");
            }
            if (pageType == 6) {
                webView.loadUrl("http://www.learnhub.example/m/sla.html");
            }
        } else {
            webView.loadUrl(url);
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置加载进来的页面自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new PageChromeClient());
        webView.setDownloadListener(new FileDownloadListener());
    }

    // 页面-客户端; ----------------------
    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    // 页面-客户端;
    private class PageChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    // 文件下载-客户端
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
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
