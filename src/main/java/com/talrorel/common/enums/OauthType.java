/*
 * Identifies the third-party login provider, QQ as 1 and WeChat as 2, and decodes a stored code
 * into its constant.
 */
package com.talrorel.common.enums;

/**
 * 第三方账户登录
 *
 */
public enum OauthType {
   
    QQ(1, "QQ"),
    WX(2, "微信");

    private Integer code;
    private String desc;

    public String getDesc() {
        return desc;
    }
    
    public Integer getCode() {
        return code;
    }

    private OauthType(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }
 
    public static OauthType decode(Integer code) {
            OauthType result;
        // Other codes throw IllegalArgumentException, and a null code throws NullPointerException
        // on unboxing.
        switch (code) {
            case 1:
                result = QQ;
                break;
            case 2:
                result = WX;
                break;
            default:
                throw new IllegalArgumentException("不支持的第三方");
        }
        return result;
    }
    
}
