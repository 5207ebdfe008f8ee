/*
 * Content-Type header values for URL-encoded form bodies and JSON bodies, both declaring UTF-8.
 */
package com.talrorel.sdk.utils;

public interface MediaTypeConstants {

    String FORM = "application/x-www-form-urlencoded; charset=utf-8";

    String JSON = "application/json; charset=utf-8";

}
