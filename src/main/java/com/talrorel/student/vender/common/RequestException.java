/*
 * Checked exception for failed legacy requests. Its message is user-facing text, with the
 * underlying cause kept when there is one.
 */
package com.talrorel.student.vender.common;

/**
 * 旧版接口请求失败：网络不通、服务器出错或返回的内容无法解析
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
