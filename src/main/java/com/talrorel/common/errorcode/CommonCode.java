/*
 * Enum of result codes, each pairing a code string with its text; only the success code is
 * defined.
 */
package com.talrorel.common.errorcode;

/**
 * 通用结果码
 */
public enum CommonCode {

    COM_SUCCESSFUL("00000", "成功");

    private String code;
    private String desc;

    private CommonCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
