/*
 * Holds one shared tool post as a serializable row: tool and file details, poster nickname,
 * favourite count and whether the logged-in student favourited it.
 */
package com.talrorel.api.common.response;

import lombok.Data;
import lombok.Getter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@Data
@ToString
public class AidToolShareInfo implements Serializable {
    @Getter
    private Integer id;

    @Getter
    private Integer toolId;

    @Getter
    private Integer favId;

    @Getter
    private String nickName;

    @Getter
    private String toolNm;

    @Getter
    private String fileNm;

    @Getter
    private String mimeType;

    @Getter
    private Integer size;

    @Getter
    private String url;

    @Getter
    private Integer favNum;

    // 게시글 작성 시간
    @Getter
    private Date insrtTmstmp;

    @Getter
    private Boolean isFavByCurrLoginStdnt;
}
