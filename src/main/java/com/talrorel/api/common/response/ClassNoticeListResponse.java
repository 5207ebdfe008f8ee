/*
 * Wraps a list of class notices in one serializable response.
 */
package com.talrorel.api.common.response;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 수업 공지 목록
 */
@ToString
@Accessors(chain = true)
public class ClassNoticeListResponse implements Serializable {
    /**
     * Null until set, unlike the member list; the setter returns this.
     */
    @Getter
    @Setter
    private List<ClassNoticeInfo> items;
}
