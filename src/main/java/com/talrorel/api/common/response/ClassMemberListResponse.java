/*
 * Wraps a class's member entries in one response.
 */
package com.talrorel.api.common.response;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

/**
 * 수업의 구성원 목록
 */
@NoArgsConstructor
@ToString
@Accessors(chain = true)
public class ClassMemberListResponse {
    /**
     * Starts as an empty list rather than null; the chained setter returns this.
     */
    @Getter
    @Setter
    private List<ClassMemberListResponseItem> items = new ArrayList<>();
}
