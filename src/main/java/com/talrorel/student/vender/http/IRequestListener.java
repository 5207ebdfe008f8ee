/*
 * Receives progress as a current value and a total, in the same units.
 */
package com.talrorel.student.vender.http;

public interface IRequestListener {
    public void onProgressUpdate( int process, int total );


}
