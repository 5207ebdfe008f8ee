package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error (com.tencent.tauth.UiError): the message the app shows.
 */
public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
