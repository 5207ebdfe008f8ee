/*
 * Progress callback that FileUploadCallback declares but leaves for its subclasses to implement.
 */
package com.talrorel.student.http;

public interface IUpLoadProgressChangedListener {
    void onProgressUpdate(int curPos, int total);
}
