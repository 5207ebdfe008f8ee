package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.TypicalFaqDetailRequest;
import com.talrorel.api.common.request.TypicalFaqListSharedRequest;
import com.talrorel.api.common.response.TypicalFaqDetailResponse;
import com.talrorel.api.common.response.TypicalFaqListSharedResponse;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * BO - 典型问答
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/typicalfaq")
public interface ITypicalFaq {
    /**
     * 已分享的典型问答列表
     *
     * @param typicalFaqListSharedRequest
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/shared/list")
    TypicalFaqListSharedResponse listShared(TypicalFaqListSharedRequest typicalFaqListSharedRequest);


    /**
     * 已分享的典型问答详细
     *
     * @param typicalFaqDetailRequest
     * @return
     */
    @RequestMapping(method = RequestMethod.GET, value = "/shared/detail")
    TypicalFaqDetailResponse detail(TypicalFaqDetailRequest typicalFaqDetailRequest);

}
