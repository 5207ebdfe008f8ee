/*
 * Runs one blocking HTTP call on a new thread for each request and reports back through the
 * caller's Handler, so the result arrives on that handler's looper thread. On success the message
 * carries the response string in obj and the caller's what code. A null response or any exception
 * sends what 1028 with no obj. The send sits in finally, so every call delivers exactly one
 * message.
 */
package com.talrorel.student.vender.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

public class AsyncHttpHelper {

    /**
     * 异步请求post方式
     *
     */
    public static void asyncPost(final String url, final String json,
                                 final Handler handler, final int what) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String postUrl = "";
                    postUrl += url;
                    // postSync catches its own exceptions and returns null, so a failed request
                    // usually reaches the null branch below rather than the catch.
                    String result = SyncHttpClient.postSync(postUrl, json);
                    Log.e("", result);
                    if (result != null) {
                        msg.obj = result;
                        msg.what = what;
                    } else {
                        // A null body is reported with the same code as a thrown exception, so the
                        // handler cannot tell the two apart.
                        msg.what = 1028;
                    }
                } catch (Exception e) {
                    msg.what = 1028;
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    /**
     * 异步请求get方式
     *
     */
    public static void asyncGet(final String url, final Map<String, String> map,
                                final Handler handler, final int what) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    String postUrl = "";
                    postUrl += url;
                    // getWithParams also returns null on any failure, including a non-2xx status,
                    // instead of throwing.
                    String result = NetworkHttpHelper.getWithParams(postUrl, map);
                    Log.e("", result);
                    if (result != null) {
                        msg.obj = result;
                        msg.what = what;
                    } else {
                        msg.what = 1028;
                    }
                } catch (Exception e) {
                    msg.what = 1028;
                    e.printStackTrace();
                } finally {
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }
}
