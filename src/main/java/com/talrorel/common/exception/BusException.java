/*
 * Unchecked exception, so callers need not declare it.
 */
package com.talrorel.common.exception;

/**
 * 业务异常：服务器返回的结果码不为成功码时抛出，携带结果码、结果信息和调试信息
 */
public class BusException extends RuntimeException {

    private String resultCode;
    private String resultMsg;
    private String debugMsg;

    public BusException(String resultCode, String resultMsg, String debugMsg) {
        // The result message doubles as the exception message, so getMessage() equals
        // getResultMsg(), while the debug text is kept apart.
        super(resultMsg);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.debugMsg = debugMsg;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getDebugMsg() {
        return debugMsg;
    }
}
