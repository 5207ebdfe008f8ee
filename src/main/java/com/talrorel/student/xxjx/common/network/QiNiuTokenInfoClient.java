/*
 * Requests an upload token with a POST, sending iCode under the key buckets. The extra header is
 * set on the static client before the post and stays there afterwards, so later requests through
 * that client carry it too.
 */
package com.talrorel.student.xxjx.common.network;

import com.loopj.android.http.AsyncHttpClient;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class QiNiuTokenInfoClient {
    private static AsyncHttpClient client = StudentManager.httpClient();
    public QiNiuTokenInfoClient() {
        client.setTimeout(5000);
    }

    //获取七牛上传token
    public void getQiniuToken(String iCode, AsyncHttpResponseHandler _handler)
    {

        RequestParams param = new RequestParams();

        param.put("buckets", iCode);
        client.addHeader("Talrorel-App", "channel");
        client.post("http://api2.learnapp.example/learn_api//qiniu/getToken", param, _handler);

    }

}
