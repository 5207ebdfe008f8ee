/*
 * Enumerates the class kinds, history (1) and pocket (2), each with a Chinese label, and decodes a
 * stored code back into its constant.
 */
package com.talrorel.common.enums;

/**
 * 班级类型
 *
 */
public enum ClassType {
    // 1:历史班级 2:口袋班级
    HISTORY_CLASS(1, "历史班级"), POCKET_CLASS(2,"口袋班级");

    private Integer code;
    private String desc;

    private ClassType(Integer code,String desc){
        this.code=code;
        this.desc=desc;
    }

    private ClassType(){

    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static ClassType decode(Integer code) {
        ClassType result;
        // Any code other than 1 or 2 throws IllegalArgumentException, and null fails on unboxing.
        switch (code) {
            case 1:
                result = HISTORY_CLASS;
                break;
            case 2:
                result = POCKET_CLASS;
                break;
            default:
                throw new IllegalArgumentException("不支持该班级类型");
        }
        return result;
    }
}
