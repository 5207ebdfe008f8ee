package com.talrorel.student.xxjx.common.bean;

/**
 * 地区选择列表
 */
public class AreaListData {
}
