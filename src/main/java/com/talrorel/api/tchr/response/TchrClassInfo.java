/*
 * Mutable Lombok @Data bean holding one class entry's display fields, with generated getters,
 * setters, equals, hashCode and toString.
 */
package com.talrorel.api.tchr.response;

import com.talrorel.common.enums.ClassType;
import lombok.Data;

@Data
public class TchrClassInfo {
    private Integer classId;
    private String coursePictr;
    private String classNm;
    private Integer unRslvdQz;
    private String notCheckinPer;
    private String notCheckoutPer;
    private String classStatusByDt;
    /**
     * These primitive booleans default to false, not null, when never set.
     */
    private boolean hasNotCheckinPer;
    private boolean hasNotCheckoutPer;
    private ClassType classType;

}
