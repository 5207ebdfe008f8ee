/*
 * Carries a failure category from ExceptionStatu alongside the message, so callers can branch on
 * getStatu instead of parsing text. The first constructor accepts any category with a free-form
 * message. The second is for server replies: it always uses ServerException, prefixes the message
 * with "ServerException:" and keeps the server's errorCode and errorInfo. With the first
 * constructor those two fields stay 0 and null.
 */
package com.talrorel.student.http;

public class AppException extends Exception {

    public enum ExceptionStatu {
        FileNotFoundException,
        IllegalStateException,
        ParseException,
        IOException,
        CancelException,
        UrlException,
        NullPointerException,
        ConnectTimeoutException,
        IllegalArgumentException,
        ParameterException,
        ServerException,
        UnsupportedEncodingException, SocketTimeoutException, ParseJsonException, ServerHandlerException
    }

    private static final long serialVersionUID = 1L;

    private ExceptionStatu exceptionStatu;

    private int errorCode;

    private String errorInfo;

    public AppException(ExceptionStatu exceptionStatu, String detailMessage) {
        super(detailMessage);
        this.exceptionStatu = exceptionStatu;
    }

    public AppException(String message, int errorCode, String errorInfo) {
        super("ServerException:" + message);
        this.exceptionStatu = ExceptionStatu.ServerException;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public ExceptionStatu getStatu() {
        return exceptionStatu;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

}
