/*
 * Serializable Lombok @Data pair of a token string and a UserBasic, which WaterMarkResponse
 * extends.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class User implements Serializable {
    private static final long serialVersionUID = -7793589308145900726L;
    private String token;
    private UserBasic userBasic;

}
