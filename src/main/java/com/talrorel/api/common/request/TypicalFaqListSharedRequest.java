/*
 * Pages through a class's featured FAQs, optionally filtered by keyword. Both custom setters
 * ignore null, so the defaults false and 0 survive when a client sends nothing.
 */
package com.talrorel.api.common.request;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 精选问题列表
 */
@ToString
@Getter
@Setter
public class TypicalFaqListSharedRequest extends PageRequest {
    @NotNull(message = "classId必填")
    private Integer classId;
    //    问题关键字
    private String keyword;
    //    是否从学生端获取, 默认否
    private Boolean isFromStdnt = false;
    //    上次刷新时间    下拉刷新传0或不传 上拉加载最小动态时间
    private Long startMvtopTm = 0L;

    /**
     * Treats startMvtopTm as epoch milliseconds, so the default 0 yields the epoch itself.
     */
    public Date getStartMvtopTmAsDate() {
        return new Date(startMvtopTm);
    }

    /**
     * Skipping null keeps the field non-null, which getStartMvtopTmAsDate relies on when it
     * unboxes the value.
     */
    public void setStartMvtopTm(Long startMvtopTm) {
        if (startMvtopTm != null) {
            this.startMvtopTm = startMvtopTm;
        }
    }

    public void setIsFromStdnt(Boolean isFromStdnt) {
        if (isFromStdnt != null) {
            this.isFromStdnt = isFromStdnt;
        }
    }
}
