/*
 * Plain id and school-name pair, not Serializable, with Lombok accessors.
 */
package com.talrorel.api.common.response;

import lombok.Data;

/**
 * 获取学校列表响应
 */
@Data
public class SimpleSchoolListResponse {

    private Integer id;
    private String schoolNm;

}
