/*
 * Carries class details where coursePictr and classNm are checked by the imported NotBlank
 * annotation, while classId, sbjct and grade stay optional.
 */
package com.talrorel.api.tchr.request;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.common.validation.NotBlank;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PocketClassRequest extends TalrorelRequest {
    private Integer classId;
    @NotBlank(message = "coursePictr不能为空字符")
    private String coursePictr;
    @NotBlank(message = "classNm不能为空字符")
    private String classNm;
    private String sbjct;
    private Integer grade;
}
