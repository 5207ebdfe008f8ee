/*
 * Maps gender between an internal code, a vendor code and text, and parses WeChat and QQ profile
 * genders into these constants. Internal codes are 1 for male and 0 for female. The vendor code
 * uses 1 and 2, the same numbering that decodeWXGndr reads. Unknown gender carries a null internal
 * code.
 */
package com.talrorel.common.enums;

import org.apache.commons.lang3.StringUtils;

public enum Gender {

    MALE(1,1, "男"),
    FEMALE(0, 2,"女"),
    UNKNOW(null,0,"未知");

    private Integer code;
    private String desc;
    
    /**
     * Vendor-side numbering: 1 for male, 2 for female and 0 for unknown.
     */
    private Integer vendorCode;

    
    public String getDesc() {
        return desc;
    }

    
    public Integer getVendorCode() {
        return vendorCode;
    }

    public Integer getCode() {
        return code;
    }
    
    private Gender(Integer code, Integer vendorCode, String desc) {
        this.code = code;
        this.desc = desc;
        this.vendorCode = vendorCode;
    }
 
    public static Gender decode(Integer code) {
        Gender result;
        // Unlike the other decoders here, this one returns UNKNOW for null and unmatched codes
        // instead of throwing.
        if (code == null) {
            result = UNKNOW;
        } else {
            switch (code) {
                case 0:
                    result = FEMALE;
                    break;
                case 1:
                    result = MALE;
                    break;
                default:
                    result = UNKNOW;
            }
        }
        return result;
    }
    
    /**
     * 微信性别解析
     * @param wxCode
     * @return
     */
    public static Gender decodeWXGndr(Integer wxCode) {
        Gender result;
        if (wxCode == null) {
            result = UNKNOW;
        } else {
            switch (wxCode) {
                case 1:
                    result = MALE;
                    break;
                case 2:
                    result = FEMALE;
                    break;
                default:
                    result = UNKNOW;
            }
        }
        return result;
    }
    
    /**
     * 微信性别转换（公用性别转换）
     * @param wxCode
     * @return
     */
    public static Integer encodeWXGndr(Integer wxCode) {
        // Returns the internal code, so WeChat 2 gives 0, and any unmatched value gives UNKNOW's
        // null code.
        return decodeWXGndr(wxCode).getCode();
    }
    
    /**
     * QQ性别转换
     * @param gndr
     * @return
     */
    public static Gender decodeQQGndr(String gndr) {
        return decode(encodeQQGndr(gndr));
    }
    
    
    /**
     * QQ性别转换
     * @param gndr
     * @return
     */
    public static Integer encodeQQGndr(String gndr) {
        // Only the exact string 男 yields 1; null, empty, 女 or any other text yields 0, which
        // decodeQQGndr then maps to FEMALE.
        return !StringUtils.isEmpty(gndr) && gndr.equals("男")?1:0;
    }
  
}
