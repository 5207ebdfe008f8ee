/*
 * Holds the fields shared by third-party login and registration. Bean Validation rejects the
 * request if deviceID, oauthType, openID, accessToken or handshakeCode is null, but empty strings
 * pass. Equality and toString include inherited TalrorelRequest fields.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.OauthType;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 第三方账号请求
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ThirdPartyAccountRequest extends TalrorelRequest {
    @NotNull(message = "deviceID不能为空")
    private String deviceID;
    @NotNull(message = "thirdPartyApp不能为空")
    private OauthType oauthType;
    @NotNull(message = "第三方登录的openID不能为空")
    private String openID;
    @NotNull(message = "第三方登录的accessToken不能为空")
    private String accessToken;
    @NotNull(message = "握手码不能为空")
    private String handshakeCode;
    /**
     * Defaults to STUDENT when the client omits appSrc.
     */
    private AppSrc appSrc = AppSrc.STUDENT;
}
