package com.talrorel.student.common.bean;

import com.talrorel.student.xxjx.common.bean.AnswerDetailData;

/**
 * 提问：题目图片和回答（图片加语音），与回答详情同一数据
 */
public class FAQData extends AnswerDetailData {
}
