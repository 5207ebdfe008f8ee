/*
 * Represents the activation flag, 1 for active and 0 for inactive, with Chinese labels and a
 * decoder from the stored value.
 */
package com.talrorel.common.enums;

/**
 * 是否激活
 *
 */
public enum IsActv {
      
    ACTIVE(1,"已激活"),
    INACTIVE(0,"未激活");

    private Integer code;
    private String desc;

    
    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

    private IsActv(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static IsActv decode(Integer result) {
        IsActv response;
        // Values other than 0 and 1 throw IllegalArgumentException, and null fails when it is
        // unboxed for the switch.
        switch (result) {
            case 0:
                response = INACTIVE;
                break;
            case 1:
                response = ACTIVE;
                break;
            default:
                throw new IllegalArgumentException("不支持的状态");
        }
        return response;
    }
      
}
