/*
 * Carries the data to bind a mobile number: the mobile, a verification code, a password and a
 * handshake code, all required non-null. Only the code has a format rule; the mobile has no
 * pattern here, unlike in AccountRequest.
 */
package com.talrorel.api.common.request;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
* <p>绑定手机号Request</p>
*
*/
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BindMobileRequest extends TalrorelRequest {
    
    /** 手机号 */
    @NotNull(message = "mobile不能为空")
    private String mobile;
    
    /**
     * The pattern must match the whole value, so "0123" passes while "123" and "12345" fail; a
     * null value is reported by NotNull, since Pattern accepts null.
     */
    @NotNull(message = "请输入验证码")
    @Pattern(message = "请输入4位有效验证码", regexp = "[0-9]{4}")
    private String validateCode;
    
    /** 登录密码 */
    @NotNull(message = "请输入6至16位密码")
    private String password;
    
    /** 握手码 */
    @NotNull(message = "握手码不能为空")
    private String handshakeCode;
}
