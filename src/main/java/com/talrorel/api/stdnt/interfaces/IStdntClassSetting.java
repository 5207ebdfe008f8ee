/*
 * Single GET /class/setting/detail endpoint that turns a StdntClassSettingDetailRequest into a
 * StdntClassSettingDetailResponse.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.StdntClassSettingDetailRequest;
import com.talrorel.api.stdnt.response.StdntClassSettingDetailResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * With no produces attribute, content negotiation decides the response media type.
 */
@RequestMapping("/class/setting")
public interface IStdntClassSetting {
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    StdntClassSettingDetailResponse detail(StdntClassSettingDetailRequest request);
}
