/*
 * Bean for one teacher row in the addable-contacts list; Lombok @Data generates accessors for
 * every field except tAreaId.
 */
package com.talrorel.api.stdnt.response;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 可添加为联系人的老师
 */
@Data
@ToString
public class ContractsAddableTchrList {

    /** 姓名拼音首字母 */
    private String initial;
    private String avatar;
    private String username;
    /**
     * Accessors are hand-written as gettAreaId/settAreaId, which bean tools read as property
     * tAreaId; Lombok's getTAreaId would read as a different name.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private Integer tAreaId;
    private Integer teacherClass;
    private String teacherSubjects;
    private Integer status;
    private Integer authStatus;
    private Float rating;
    private Integer userID;
    private String uuid;

    public Integer gettAreaId() {
        return tAreaId;
    }

    public void settAreaId(Integer tAreaId) {
        this.tAreaId = tAreaId;
    }
}
