/*
 * Holds one class notice: author nickname, title, content and creation time.
 */
package com.talrorel.api.common.response;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@Data
@ToString
public class ClassNoticeInfo implements Serializable {
    @Getter
    private Integer id;

    @Getter
    private String nicknm;

    @Getter
    private String title;

    // 공지 내용
    @Getter
    private String cntnt;

    // 공지 작성 시간
    @Getter
    private Date insrtTmstmp;
}
