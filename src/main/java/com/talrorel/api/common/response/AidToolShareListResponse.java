package com.talrorel.api.common.response;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * TalroRel 커뮤니티 유용한 도구 공유 게시글 목록
 */
@ToString
@Accessors(chain = true)
public class AidToolShareListResponse {
    /**
     * No initializer, so items stays null until set; chained setters return this.
     */
    @Getter
    @Setter
    private List<AidToolShareInfo> items;
}
