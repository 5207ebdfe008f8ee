/*
 * Checked exception thrown by the request helpers; JsonUtils.parseJsonMap puts the raw reply text
 * in its message.
 */
package com.talrorel.student.xxjx.common.api;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }
}
