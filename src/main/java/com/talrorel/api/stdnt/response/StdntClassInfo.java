package com.talrorel.api.stdnt.response;

import com.talrorel.common.enums.ClassType;
import lombok.Data;

import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; every field is a boxed type,
 * so each may be null when unset.
 */
@Data
public class StdntClassInfo {
    // 수업 id, 수업 미리보기 사진, 수업 상태, 수업명, 수강생 수, 수강 제한 횟수, 수업 수준, 수업 과목, 선생님 닉네임,
    // 스케줄 상태, 수업 타입, 핫수업 타입, 수업 생성 시간
    private Integer classId;
    private String coursePictr;
    private String classStatus;
    private String classNm;
    private Integer stdntNmbr;
    private Integer stdntNmbrLmttn;
    private String courseGrade;
    private String courseSbjct;
    private String tchrNicknm;
    private String classStatusByDt;
    private ClassType classType;
    private String hotSpotType;
    private Date classCreateTm;
}
