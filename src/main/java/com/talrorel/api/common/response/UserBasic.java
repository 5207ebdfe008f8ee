/*
 * Serializable bean for a user's basic profile; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 用户基本信息
 */
@Data
public class UserBasic implements Serializable {

    /**
     * Fixed version id; Java serialization rejects a stream whose id differs from this value.
     */
    private static final long serialVersionUID = 1L;

    /** 昵称 */
    private String nicknm;
    /** 头像 */
    private String avatar;
    /** 性别 */
    private Integer gndr;
    /** 生日 */
    private Date birthday;
    /** 个性签名 */
    private String indvdlSgntr;
    /** 手机号 */
    private String mobileNmbr;
}
