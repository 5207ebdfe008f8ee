/*
 * Defines the certification states 0 to 3 with Chinese labels; decode turns a stored code into its
 * constant and also resolves the authStatus codes held by ApprovalStatus.
 */
package com.talrorel.common.enums;

/**
 * 认证状态
 *
 */
public enum AuthStatus {
      
    UNAUTH(0,"未认证"),
    AUTHED(1,"认证成功"),
    AUTHFAIL(2,"认证失败"),
    PENDING(3,"认证中");

    private Integer code;
    private String desc;
    
    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

    private AuthStatus(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static AuthStatus decode(Integer code) {
        AuthStatus result ;
        // Codes outside 0 to 3 throw IllegalArgumentException, and a null code throws
        // NullPointerException when the switch unboxes it.
        switch (code) {
            case 0:
                result = UNAUTH;
                break;
            case 1:
                result = AUTHED;
                break;
            case 2:
                result = AUTHFAIL;
                break;
            case 3:
                result = PENDING;
                break;
            default:
                throw new IllegalArgumentException("不支持该审批状态");
        }
        return result;
    }
  
}
