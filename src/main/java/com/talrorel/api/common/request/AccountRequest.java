/*
 * Holds account credentials: a mobile number, a password, the client side and a handshake code,
 * all required. The mobile must match the whole pattern, which is 1 followed by ten digits (11
 * characters), and the AppSrc value is further limited by SupportedLogin. Equality and toString
 * include the parent's fields.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.validation.SupportedLogin;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <p>
 * 账户信息类型
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class AccountRequest extends TalrorelRequest {

    /** 手机号 */
    @NotNull(message = "请输入手机号")
    @Pattern(message = "请输入11位数字的手机号", regexp = "1[0-9]{10}")
    private String mobile;

    /** 密码 */
    @NotNull(message = "请输入6至16位密码")
    private String password;

    /** 端类型 */
    @SupportedLogin(message = "只支持学生端、教师端")
    @NotNull(message = "端不能为空")
    private AppSrc appSrc;

    /**
     * The only field here with no constraint, so a request may omit it and it stays null.
     */
    private String deviceID;

    /** 握手码 */
    @NotNull(message = "握手码不能为空")
    private String handshakeCode;
}
