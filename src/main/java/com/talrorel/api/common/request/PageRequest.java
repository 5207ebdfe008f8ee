/*
 * Holds paging parameters that other requests extend. The class has Lombok getters but only these
 * hand-written setters, so every field keeps its default unless a non-null value arrives.
 */
package com.talrorel.api.common.request;

import com.talrorel.common.validation.PageRequestAction;
import lombok.Getter;
import lombok.ToString;

import java.io.Serializable;

@Getter
@ToString
public class PageRequest extends TalrorelRequest implements Serializable {
    // 公共分页查询相关参数，setter 忽略 null 以保留默认值
    private Integer startId = 0;

    private Integer length = 10;

    /**
     * A null action skips the setter and keeps 1.
     */
    @PageRequestAction(message = "参数[action]只支持[0]（获取全部）、[1]（下拉获取最新）、[2]（上拉获取历史）")
    private Integer action = 1;

    //分页查询开始权重
    private Integer startWeight = 1;

    /**
     * For example, a request giving only length 20 keeps startId 0, action 1 and startWeight 1.
     */
    public void setStartId(Integer startId) {
        if (startId != null) {
            this.startId = startId;
        }
    }

    public void setLength(Integer length) {
        if (length != null) {
            this.length = length;
        }
    }

    public void setAction(Integer action) {
        if (action != null) {
            this.action = action;
        }
    }

    public void setStartWeight(Integer startWeight) {
        if (startWeight != null){
            this.startWeight = startWeight;
        }
    }
}
