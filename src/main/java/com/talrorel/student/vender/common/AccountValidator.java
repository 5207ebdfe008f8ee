/*
 * Static format checks for login accounts, phone numbers, student numbers and recommend codes,
 * each built on a precompiled regular expression. A null argument always gives false.
 */
package com.talrorel.student.vender.common;

import java.util.regex.Pattern;

/**
 * 账号、手机号、学生号和推荐码的格式校验
 */
public class AccountValidator {

    /**
     * Eleven digits in total: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern STUDENT_NUMBER = Pattern.compile("^[0-9A-Za-z]{6,12}$");
    /**
     * Letters and digits only, one or more, with no length limit.
     */
    private static final Pattern RECOMMEND_CODE = Pattern.compile("^[0-9A-Za-z]+$");

    /**
     * 登录账号：手机号
     */
    public static boolean isValidAccount(String account) {
        // Login accounts and phone numbers use the same rule, through isMobilePhone.
        return isMobilePhone(account);
    }

    public static boolean isMobilePhone(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isMobilePhone(phone);
    }

    /**
     * 学生号：6-12位的数字或字母
     */
    public static boolean isStudentNumber(String number) {
        return number != null && STUDENT_NUMBER.matcher(number).matches();
    }

    public static boolean isRecommendCode(String code) {
        return code != null && RECOMMEND_CODE.matcher(code).matches();
    }
}
