/*
 * Lists the resolution states of a quiz answer and gives the Chinese label for a stored code.
 */
package com.talrorel.common.enums;

/**
 * 习题答案与认知状态
 *
 */
public enum StdntmQuizStatus {
   
    UNRESOLVED(0, "未解决"),
    RESOLVED(1, "已解决"),
    IGNORED(2, "已忽略");

    private Integer code;
    private String desc;

    public String getDesc() {
        return desc;
    }
    
    public Integer getCode() {
        return code;
    }

    private StdntmQuizStatus(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static String decode(Integer code) {
        // Returns the label, not the constant. The code is passed as the argument of equals, so
        // null or an unknown code yields an empty string instead of an exception.
        return UNRESOLVED.code.equals(code)?UNRESOLVED.desc
              : RESOLVED.code.equals(code)?RESOLVED.desc
              : IGNORED.code.equals(code)?IGNORED.desc
              : "";
    }
    
}
