/*
 * Carries a greeting string from the client; validation rejects a null greeting.
 */
package com.talrorel.api.common.request;

import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
public class HandshakeRequest extends TalrorelRequest {
    @NotNull(message = "请跟服务器打招呼")
    private String greeting;
}
