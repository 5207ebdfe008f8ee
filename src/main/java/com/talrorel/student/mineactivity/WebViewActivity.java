/*
 * Shows one fixed web page chosen by the integer "type" extra and sets a title to match.
 * initializeView finds the WebView, and initializeData then reads the type and loads the page, so
 * it relies on initializeView having run first.
 */
package com.talrorel.student.mineactivity;

import android.webkit.WebView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.tendcloud.tenddata.TCAgent;

public class WebViewActivity extends BaseTitleActivity {
     private WebView webview;
     /**
      * Values 0 to 6 each pick a page; any other value leaves the title and page unchanged.
      */
     private int type;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Each call reads the same extra, so when it is present every call returns it. When it is
        // absent the last default wins and type ends as 6, the terms page.
        type=getIntent().getIntExtra("type",0);
        type=getIntent().getIntExtra("type",1);
        type=getIntent().getIntExtra("type",2);
        type=getIntent().getIntExtra("type",3);
        type=getIntent().getIntExtra("type",4);
        type=getIntent().getIntExtra("type",5);
        type=getIntent().getIntExtra("type",6);
        if (type==0){
            setTitle("官方网站");
            webview.loadUrl("http://www.learnapp.example/");
        }
        // Types 0 and 1 load the same site address and differ only in title.
        if (type==1){
            setTitle("官方微博");
            webview.loadUrl("http://www.learnapp.example/");
        }
        if (type==2){
            setTitle("学习计时功能");
        webview.loadUrl("http://api.learnapp.example/design/xuexijishi.html");
        }
        if (type==3){
            setTitle("作业问答功能");
            webview.loadUrl("http://api.learnapp.example/design/zuoyewenda.html");
        }
        if (type==4){
            setTitle("书包功能");
            webview.loadUrl("http://api.learnapp.example/design/shubaogongneng.html");
        }
        if (type==5){
            setTitle("学圈功能");
            webview.loadUrl("http://api.learnapp.example/design/xuequan.html");
        }
        if (type==6){
            setTitle("服务条款");
            webview.loadUrl(" http://api.learnapp.example/design/intro_of_register.html");
        }

    }

    @Override
    public void initializeView() {
        super.initializeView();
        webview= (WebView) findViewById(R.id.webview);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with TCAgent.onPause below so the analytics session matches the time the page is
        // visible.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
