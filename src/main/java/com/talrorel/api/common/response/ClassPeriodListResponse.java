/*
 * Wraps a list of class periods; Lombok @Data supplies its accessors.
 */
package com.talrorel.api.common.response;

import java.util.List;

import lombok.Data;

@Data
public class ClassPeriodListResponse {
    List<ClassPeriod> classPeriodList;
}
