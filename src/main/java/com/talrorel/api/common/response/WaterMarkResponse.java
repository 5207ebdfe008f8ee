/*
 * Adds a watermark parameter string to User, and equals, hashCode and toString also cover the
 * inherited token and UserBasic through callSuper.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WaterMarkResponse extends User implements Serializable {

    private static final long serialVersionUID = 3731706703192110814L;

    @Getter
    private String watermarkParams;

    /**
     * Hand-written setter, so Lombok generates only the getter.
     */
    public void setWatermarkParams(String waterMarkParams){

        this.watermarkParams = waterMarkParams;
    }
}
