/*
 * Carries the server's signature and greeting strings; Lombok @Data generates accessors.
 */
package com.talrorel.api.common.response;

import lombok.Data;

@Data
public class HandshakeResponse {
    private String serverSign;
    private String serverGreeting;
}
