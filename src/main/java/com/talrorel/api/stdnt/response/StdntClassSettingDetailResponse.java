/*
 * Holds one class's picture, name, seat counts and teacher identifiers; Lombok's @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.talrorel.api.stdnt.response;

import lombok.Data;

@Data
public class StdntClassSettingDetailResponse {
    private String coursePictr;
    private String classNm;
    private String sbjct;
    private String myNicknm;
    private String tchrAvatar;
    private Integer stdntNmbr;
    private Integer stdntNmbrLmttn;
    private Integer classId;
    private Integer vendorTchrUserId;
    private String tchrUuid;
}
