/*
 * Holds two private String fields, tn and payInfo, without accessors.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 支付宝支付的list表
 */
public class AlipayListData {
    private String tn;
    private String payInfo;
}
