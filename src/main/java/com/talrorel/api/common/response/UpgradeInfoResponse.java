/*
 * Lombok @Data holder for upgrade details: two Boolean flags, version, URL, MD5 code, size and
 * memo.
 */
package com.talrorel.api.common.response;

import lombok.Data;

@Data
public class UpgradeInfoResponse {
    private Boolean isMndtry;
    private Boolean isUpgrade;
    private String ver;
    private String url;
    private String md5Code;
    private Integer size;
    private String memo;
}
