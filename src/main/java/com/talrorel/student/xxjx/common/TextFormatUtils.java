/*
 * Stateless helpers for payment-record text. An entry-type code is mapped to its name from string
 * resources, and server times are passed to CommonUtils for the date part.
 */
package com.talrorel.student.xxjx.common;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;

/**
 * 收支明细的文本
 */
public class TextFormatUtils {

    /**
     * 收支类型：1充值，2提现，3课程支付，4退款；未知的为空串
     */
    public static String formatEntryType(int entryType) {
        // The name is fetched from resources on every call, so it follows the current locale; any
        // code outside 1–4, such as 0, gives "".
        switch (entryType) {
            case 1:
                return StudentApplication.getInstance().getString(R.string.entry_type_recharge);
            case 2:
                return StudentApplication.getInstance().getString(R.string.entry_type_withdraw);
            case 3:
                return StudentApplication.getInstance().getString(R.string.entry_type_pay);
            case 4:
                return StudentApplication.getInstance().getString(R.string.entry_type_refund);
            default:
                return "";
        }
    }

    /**
     * 服务器时间文本（yyyyMMddHHmmss）的日期部分
     */
    public static String formatDate(String serverTime) {
        return CommonUtils.formatDate(serverTime);
    }
}
