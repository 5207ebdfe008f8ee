/*
 * Reads resultStatus out of a payment result string. Call parse before getResultStatus, which
 * stays null for a null input, a missing item or one not wrapped in braces.
 */
package com.talrorel.student.xxjx.common.pay;

/**
 * 支付宝支付结果：解析 pay 返回的 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {

    private String rawResult;
    private String resultStatus;

    public PayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            }
        }
    }

    private String getValue(String item, String key) {
        String prefix = key + "={";
        // For example "resultStatus={abc}" starts with the 14-character prefix and ends with a
        // brace, so the substring from 14 to one before the end gives "abc".
        if (!item.startsWith(prefix) || !item.endsWith("}")) {
            return null;
        }
        return item.substring(prefix.length(), item.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
