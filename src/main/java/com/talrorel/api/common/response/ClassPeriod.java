package com.talrorel.api.common.response;

import lombok.Data;

@Data
public class ClassPeriod {
        
    // 수업차수ID
    private Integer periodId;           
    // 현재수업여부
    private Boolean isCurrent;          
    // 수업차수명
    private String periodCmmnt;       
    // 강의차수
    private Integer periodSeq;         
    // 강좌명
    private String classNm;              
    // 수업차수상태
    private String periodStatus; 
    // 수강생 수
    private Integer stdntNmbr;          
    // 과정유형
    private String courseMode;               
    // 수업일자(new Date().getTime())									
    private Long periodDate;            
    // 시작시간(new Date().getTime())
    private Long periodStartTm;               
    // 종료시간(new Date().getTime())
    private Long periodEndTm;                 
    // 수업시간(min)
    private Long duration;                    
    // 입실대기 여부
    private Boolean canCheckin;         
    // 퇴실가능 여부
    private Boolean canCheckout; 
    // 강의실 사용 가능 여부
    private Boolean roomAvail; 

}
