/*
 * Lombok @Data bean of class and course fields; its Integer wrapper fields stay null, not zero,
 * when unset.
 */
package com.talrorel.api.tchr.response;

import lombok.Data;

@Data
public class TchrPocketClassResponse {
    private Integer classId;
    private Integer courseId;
    private String nickNm;
    private String coursePictr;
    private String classNm;
    private String sbjct;
    private Integer grade;
    private Integer stdntNmbrLmttn;
    private Integer stdntNmbr;
}
