/*
 * Converts dp to pixels by delegating to the shared CommonUtils.dip2px.
 */
package com.talrorel.student.vender.common;

import android.content.Context;

import com.talrorel.student.common.CommonUtils;

/**
 * 尺寸换算
 */
public class DensityUtils {

    /**
     * dp 换算为像素（四舍五入）
     */
    public static int dipToPx(Context context, float dip) {
        return CommonUtils.dip2px(context, dip);
    }
}
