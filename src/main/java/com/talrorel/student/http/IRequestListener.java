/*
 * Receives upload progress; FileUploadCallback passes both values as kilobytes rounded down.
 */
package com.talrorel.student.http;

public interface IRequestListener {

    void onProgressUpdate(int curPos, int totalLen);

}
