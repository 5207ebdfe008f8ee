/*
 * Declares a progress callback taking current and total counts for a file upload.
 */
package com.talrorel.student.vender.http;

/**
 * 上传文件进度监听
 * 
 *
 */
public interface IUpLoadProgressChangedListener {
 
 public void onProgressUpdate(int current,int count);

}
