/*
 * Describes one class member: avatar, nickname, personal signature and an institution-binding
 * flag.
 */
package com.talrorel.api.common.response;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 수업 구성원 정보
 */
@NoArgsConstructor
@Setter
@ToString
@EqualsAndHashCode
public class ClassMemberListResponseItem {
    @Getter
    private String avatar;

    @Getter
    private String nickNm;

    // 개인 서명
    @Getter
    private String indvdlSgntr;

    /**
     * Null until set; equals and hashCode compare all four fields.
     */
    @Getter
    private Boolean isBindedInst;
}
