/*
 * Runs one HTTP request on a background thread and delivers the outcome to the request's callback
 * through a Handler bound to the thread that built the task. execute validates the request,
 * remembers whether the callback is a download or an upload file callback, and starts
 * TaskRunnable. The runnable either uses the callback's preRequest result or performs the call
 * with HttpClient or HttpURLConnection. It then lets the callback parse and post-process the
 * response, and posts SUCCESS or FAILURE. Transfer progress reaches the same Handler through
 * DownloadRequestListener. After cancel(true), the Handler logs and discards every message instead
 * of forwarding it.
 */
package com.talrorel.student.http;

import android.os.Handler;
import android.os.Message;

import com.android.lib.utilities.Trace;

import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;

/**
 * 请求任务类
 */
public class RequestTask {

    private Request request;
    private ICallback callback;

    /**
     * Values of msg.what shared by the worker, the progress listener and mHandler.
     */
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    public static final int DOWNLOAD_PROGRESS_UPDATE = 2;
    public static final int UPLOAD_PROGRESS_UPDATE = 3;

    /**
     * The callback is captured here, so the request must carry it before construction;
     * checkRequest tests this copy.
     */
    public RequestTask(Request request){
        this.request = request;
        this.callback = request.callback;
    }

    /**
     * execute points one of these at the callback when it is a download or an upload file
     * callback; otherwise both stay null. The handler and worker use them to reach the progress
     * methods.
     */
    private FileCallBack fileCallBack;
    private FileUploadCallback fileUploadCallback;

    public void execute() {
        // A validation failure is only printed: no thread starts and the callback is never told.
        AppException appException=checkRequest();
        if(appException==null){
            if (callback instanceof FileCallBack){
                fileCallBack = (FileCallBack) callback;
            }else if (callback instanceof FileUploadCallback){
                fileUploadCallback = (FileUploadCallback)callback;
            }
            // If the callback is already force-cancelled, the request is skipped entirely.
            if (!request.callback.isForceCancelled()) {
                new Thread(new TaskRunnable()).start();
            }
        }else{
            appException.printStackTrace();
        }
    }

    /**
     * Tests url, then callback, then method, and returns an exception naming the first null one,
     * or null when all three are set.
     */
    private AppException checkRequest(){
        AppException appException=null;
        try {
            if(request.url==null){
                appException=new AppException(AppException.ExceptionStatu.NullPointerException,"请求url不能为空");
            }else if(callback==null){
                appException=new AppException(AppException.ExceptionStatu.NullPointerException,"请添加请求回调函数ICallback");
            }else if(request.method==null){
                appException=new AppException(AppException.ExceptionStatu.NullPointerException,"请指定请求方式");
            }
            if(appException!=null)
                throw appException;
        } catch (AppException e) {
           return appException;
        }
        return null;
    }

    /**
     * Runs on the creating thread's looper; progress messages carry an int array of current
     * position then total length.
     */
    private Handler mHandler = new Handler() {
        public synchronized void handleMessage(Message msg) {
            if (isCancel) {
                Trace.d("task is canceled success");
            } else {
                switch (msg.what) {
                    case FAILURE:
                        callback.onFailure((AppException) msg.obj);
                        break;
                    case SUCCESS:
                        callback.onSuccess(msg.obj);
                        break;
                    case DOWNLOAD_PROGRESS_UPDATE:
                        int[] download_progress = (int[]) msg.obj;
                        if (fileCallBack != null) {
                            fileCallBack.onProgressUpdate(download_progress[0], download_progress[1]);
                        }
                        break;
                    case UPLOAD_PROGRESS_UPDATE:
                        int[] upload_progress = (int[]) msg.obj;
                        if (fileUploadCallback != null) {
                            fileUploadCallback.onProgressUpdate(upload_progress[0], upload_progress[1]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private boolean isCancel;

    /**
     * Passing true mutes the handler; passing false lets later messages through again. The
     * callback is told to cancel with true either way.
     */
    public void cancel(boolean isCancel) {
        this.isCancel = isCancel;
        if (callback != null) {
            callback.cancel(true);
        }
    }

    class TaskRunnable implements Runnable {

        public void run() {
            // retrycount counts extra attempts after the first one.
            int retrycount = 0;
            int retry = 0;
            if(request.callback!=null)
                retrycount = request.callback.retryCount();
            request(retry, retrycount);
        }

        /**
         * Calls itself again on a connection timeout while retry is below retyrcount. With a count
         * of 2, attempts run with retry 0, 1 and 2, and only the third timeout is posted as
         * FAILURE.
         */
        public void request(int retry, int retyrcount) {
            Message msg = Message.obtain();
            try {
                // A non-null preRequest result is posted as SUCCESS without touching the network
                // or postRequest.
                Object preRequest = callback.preRequest();
                if (preRequest != null) {
                    msg.obj = preRequest;
                    msg.what = SUCCESS;
                    mHandler.sendMessage(msg);
                } else {
                    Object response = null;
                    // HTTPCLIENT selects HttpClient; any other tool value goes through
                    // HttpURLConnection.
                    if (request.tool == Request.RequestTool.HTTPCLIENT) {
                        HttpResponse httpResponse = HttpClientUtil.execute(request);
                        Trace.d("HttpClient:请求网络");
                        // Only download callbacks get a listener passed into handle, and it posts
                        // DOWNLOAD_PROGRESS_UPDATE messages.
                        if (fileCallBack != null) {
                            response = callback.handle(httpResponse, new DownloadRequestListener(DOWNLOAD_PROGRESS_UPDATE));
                        } else {
                            response = callback.handle(httpResponse);
                        }
                    } else {
                        Trace.d("HttpURLConnection:请求网络");
                        // Upload progress is wired only on the HttpURLConnection path, and before
                        // execute, so progress reported while it runs reaches the handler.
                        if(fileUploadCallback!=null){
                            fileUploadCallback.setProgressUpdateListener(new DownloadRequestListener(UPLOAD_PROGRESS_UPDATE));
                        }
                        HttpURLConnection httpURLConnection = HttpUrlConnectionUtil.execute(request);
                        if (fileCallBack != null) {
                            response = callback.handle(httpURLConnection, new DownloadRequestListener(DOWNLOAD_PROGRESS_UPDATE));
                        } else {
                            response = callback.handle(httpURLConnection);
                        }
                    }
                    // Whatever postRequest returns is what onSuccess receives.
                    response = callback.postRequest(response);
                    msg.what = SUCCESS;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            } catch (AppException e) {
                if (e.getStatu() == AppException.ExceptionStatu.ConnectTimeoutException) {
                    if (retry < retyrcount) {
                        Trace.d("time out retry connect retrycount=" + (retry + 1));
                        request(retry + 1, retyrcount);
                    } else {
                        msg.obj = e;
                        msg.what = FAILURE;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // Every other AppException status fails at once with no retry.
                    msg.obj = e;
                    msg.what = FAILURE;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Moves progress from the worker thread onto mHandler; progress_type picks which progress code
     * is sent.
     */
    class DownloadRequestListener implements IRequestListener {
        private int progress_type;

        public DownloadRequestListener(int progress_type) {
            this.progress_type = progress_type;
        }

        public synchronized void onProgressUpdate(int curPos, int contentLength) {
            Message msg = Message.obtain();
            switch (progress_type) {
                case DOWNLOAD_PROGRESS_UPDATE:
                    msg.what = DOWNLOAD_PROGRESS_UPDATE;
                    // Each update gets a new {curPos, contentLength} array, for example {512,
                    // 2048}, so every queued message keeps its own values.
                    msg.obj = new int[]{curPos, contentLength};
                    break;
                case UPLOAD_PROGRESS_UPDATE:
                    msg.what = UPLOAD_PROGRESS_UPDATE;
                    msg.obj = new int[]{curPos, contentLength};
                    break;
            }
            mHandler.sendMessage(msg);
        }
    }

}
