package com.talrorel.api.common.response;

import lombok.Data;

/**
 * response body를 담는 wrapper
 * @param <T> result 타입
 */
@Data
public class TalrorelResponse<T> {

    /**
     * Every endpoint wraps its payload here; result may be null when only the code and message
     * matter.
     */
    private String resultCode;
    private String resultMsg;

    private String debugMsg;

    private T result;
}
