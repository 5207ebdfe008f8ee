/*
 * Gathers what sending an SMS needs: mobile number, operation type and client source code, each
 * rejected when null, plus an optional oauthType.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.enums.OauthType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotNull;

/**
 * toString leaves out the inherited user, session and role, while equals and hashCode include
 * them.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class SendSmsRequest extends TalrorelRequest {
    //手机号码
    @NotNull(message = "手机号不允许为空！")
    private String mobile;

    //操作类型
    @NotNull(message = "操作类型[opType]不允许为空！")
    private Integer opType;

    //端来源
    @NotNull(message = "端来源[appSrc]不允许为空！")
    private Integer appSrc;

    /**
     * No constraint applies here, so this may stay null.
     */
    private OauthType oauthType;

    public void setAppSrc(Integer appSrc) {
        this.appSrc = appSrc;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOauthType(OauthType oauthType) {
        this.oauthType = oauthType;
    }

    public void setOpType(Integer opType) {
        this.opType = opType;
    }
}
