/*
 * Checked exception the HTTP handlers throw when a response has a non-2xx status or cannot be
 * deserialized.
 */
package com.talrorel.sdk.exception;

/**
 * interface请求返回的http报文非法异常
 */
public class IllegalResponseException  extends Exception {

    public IllegalResponseException(String msg) {
        super(msg);
    }

    public IllegalResponseException(Throwable ex) {
        super(ex);
    }

    public IllegalResponseException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
