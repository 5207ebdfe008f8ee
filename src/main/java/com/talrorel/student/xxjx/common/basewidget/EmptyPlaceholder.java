package com.talrorel.student.xxjx.common.basewidget;

/**
 * @ClassName: EmptyPlaceholder
 * @Description: 为空提示类
 */
public class EmptyPlaceholder {
}
