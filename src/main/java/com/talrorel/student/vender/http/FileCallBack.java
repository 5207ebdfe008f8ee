/*
 * Handles a file download: it stores the local target path in the inherited path field, passes the
 * response string through unchanged, and allows zero retries.
 */
package com.talrorel.student.vender.http;

import com.talrorel.student.android.lib.utilities.Trace;

/**
 *下载文件回调处理
 * 
 */
public abstract class FileCallBack extends AbstractCallback<String> implements IRequestListener{
	/**
	 * 构造函数
	 * @param filePath  文件的本地存储路径
	 */
	public FileCallBack(String filePath){
		path=filePath;
	}

	@Override
	public String bindData(String response) throws AppException {
		// The response is logged as the download path.
		Trace.d("download path:"+response);
		return response;
	}
	
	@Override
	public int retryCount() {		
		return 0;
	}
	
}
