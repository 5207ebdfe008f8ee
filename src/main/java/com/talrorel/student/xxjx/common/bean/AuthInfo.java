/*
 * Declares an empty class AuthInfo with no fields or methods.
 */
package com.talrorel.student.xxjx.common.bean;

public class AuthInfo {
}
