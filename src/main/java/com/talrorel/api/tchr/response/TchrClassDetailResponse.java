/*
 * Response bean holding a class name, its ClassTimer, an unCiCoCnt count, chat and periods flags,
 * and the ClassType.
 */
package com.talrorel.api.tchr.response;

import com.talrorel.api.common.response.ClassTimer;
import com.talrorel.common.enums.ClassType;
import lombok.Data;

@Data
public class TchrClassDetailResponse {
    private String classNm;

    private ClassTimer timer;

    private Integer unCiCoCnt;

    private Boolean canChat;

    private Boolean hasPeriods;

    private ClassType classType;
}
