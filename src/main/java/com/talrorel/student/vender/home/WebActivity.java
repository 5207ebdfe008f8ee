/*
 * Shows HTML text from the "content" extra in a JavaScript-enabled WebView.
 */
package com.talrorel.student.vender.home;

import android.webkit.WebView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;

/**
 * 内置网页：显示推送或消息带来的页面内容（"content"）
 */
public class WebActivity extends BaseTitleActivity {
    private WebView webView;

    @Override
    public void initData() {
        // The layout is set before the base class's initData runs.
        setContentView(R.layout.activity_web_view);
        super.initData();
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        String content = getIntent().getStringExtra("content");
        // Relies on initViews having created webView. A missing extra loads an empty page, and the
        // null base URL means the HTML has no origin to resolve relative links against.
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
    }
}
