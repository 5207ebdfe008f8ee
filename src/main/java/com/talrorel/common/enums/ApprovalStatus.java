/*
 * Models approval codes 1 to 4 and links each state to an AuthStatus code, so an approval result
 * can be read as a certification state through the toAuthStatus overloads, which resolve the link
 * with AuthStatus.decode.
 */
package com.talrorel.common.enums;

/**
 * 审批状态
 *
 */
public enum ApprovalStatus {
    //1-申请,2-同意,3-拒绝,4-取消
    APPLYING(1,"申请",3),  
    APPROVED(2,"同意",1),
    REJECTED(3,"拒绝",2),
    CANCELLED(4, "取消",0);

    private Integer code;
    private String desc;
    
    /**
     * Code of the matching AuthStatus; for example, APPLYING holds 3, which AuthStatus.decode
     * turns into PENDING.
     */
    private Integer authStatus;

    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }
    

    public Integer getAuthStatus() {
        return authStatus;
    }

    private ApprovalStatus(Integer code, String desc, Integer authStatus) {
        this.code = code;
        this.desc = desc;
        this.authStatus = authStatus;
    }
 
    public static ApprovalStatus decode(Integer code) {
            ApprovalStatus result;
        switch (code) {
            case 1:
                result = APPLYING;
                break;
            case 2:
                result = APPROVED;
                break;
            case 3:
                result = REJECTED;
                break;
            case 4:
                result = CANCELLED;
                break;
            default:
                throw new IllegalArgumentException("不支持该审批状态");
        }
        return result;
    }  
    
    public static AuthStatus toAuthStatus(ApprovalStatus status) {
        return AuthStatus.decode(status.getAuthStatus());
    }
    
    public static AuthStatus toAuthStatus(Integer status) {
        // Decodes the approval code first, so a code outside 1 to 4 throws here; for example, 3
        // gives REJECTED, then authStatus 2, then AUTHFAIL.
        return AuthStatus.decode(decode(status).getAuthStatus());
    }
  
}
