/*
 * Callback for a file download request that logs the response content as the download path,
 * returns it unchanged and asks for no retries.
 */
package com.talrorel.student.http;

import com.android.lib.utilities.Trace;

public abstract class FileCallBack extends AbstractCallback<String> implements IRequestListener {


    public FileCallBack(String path) {
        this.path = path;
    }

    @Override
    public String bindData(String content) throws AppException {
        Trace.d("download path:" + content);
        return content;
    }

    /*
     * 重写retryCount
     */
    @Override
    public int retryCount() {
        return 0;
    }

}
