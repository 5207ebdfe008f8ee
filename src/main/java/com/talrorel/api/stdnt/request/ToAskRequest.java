/*
 * Carries a question for a required classId, with optional picture, comment and quizJson strings;
 * getCmmnt supplies a fallback comment.
 */
package com.talrorel.api.stdnt.request;

import com.talrorel.api.common.request.TalrorelRequest;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
@ToString
public class ToAskRequest extends TalrorelRequest {

    @NotNull(message = "classId必填")
    private Integer classId;

    private String quizPctr;

    private String cmmnt;

    private String quizJson;

    // A picture-only question gets a default comment
    public String getCmmnt() {
        // A null, empty or whitespace cmmnt with a non-blank quizPctr yields the fixed text; cmmnt
        // "" with a null quizPctr returns "" unchanged.
        if (cmmnt == null || StringUtils.isBlank(cmmnt)) {
            if (quizPctr != null && StringUtils.isNotBlank(quizPctr)) {
                return "拍照提问";
            }
        }
        return cmmnt;
    }
}
