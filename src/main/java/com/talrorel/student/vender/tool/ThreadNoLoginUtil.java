/*
 * Runs an HTTP POST or GET on a new background thread for each call and reports the outcome back
 * through an Android Handler. Each request prepends a fixed base URL to the given path. A non-null
 * response string is sent as msg.obj with the caller's what code. A null response or any exception
 * sends what = 1028 with no obj instead.
 */
package com.talrorel.student.vender.tool;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

public class ThreadNoLoginUtil {

	/**
	 * 提交数据
	 * @param url
	 * @param dataMap
	 * @param handler
	 * @param what
	 */
    public static void postRequestServiceData(final String url, final Map<String, String> dataMap, final Handler handler, final int what) {

        // A separate thread is started per call and nothing queues them, so results of several
        // calls may reach the handler in any order.
        new Thread() {
            public void run() {

                Message msg = new Message();
                try {
                    String urlstr = "http://server.example/wapz/" + url;
                    String jsonstr =HttpUtil.postRequest(urlstr, dataMap);
                    Log.e("JSON 数据", jsonstr);

                    if (jsonstr != null) {
                        msg.obj = jsonstr;
                        msg.what = what;
                    } else {
                        msg.what = 1028;
                    }
                } catch (Exception e) {
                    msg.what = 1028;
                    e.printStackTrace();
                } finally {
                    // Sending from finally means the handler hears back after a failure too, so a
                    // caller waiting on its what code or on 1028 is not left hanging.
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * 获取数据
     * @param url
     * @param dataMap
     * @param handler
     * @param what
     */
    public static void getRequestServiceData(final String url, final Map<String, String> dataMap, final Handler handler, final int what) {

        new Thread() {
            public void run() {

                Message msg = new Message();
                try {
                    String urlstr = "http://server.example/wapz/" + url;
                    String jsonstr = NetUtils.getRequest(urlstr, dataMap);
                    Log.e("JSON 数据", jsonstr);

                    if (jsonstr != null) {
                        msg.obj = jsonstr;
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
        }.start();
    }

}
