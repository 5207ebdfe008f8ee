/*
 * Spring MVC contract mapping GET /conditionsbjct/list to a ConditionSbjctListResponse returned as
 * JSON, with BusException declared for failures.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.common.request.ConditionSbjctListRequest;
import com.talrorel.api.stdnt.response.ConditionSbjctListResponse;
import com.talrorel.common.exception.BusException;

import javax.validation.Valid;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(value = "/conditionsbjct", produces = MediaType.APPLICATION_JSON_VALUE)
public interface IConditionSbjct {

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    ConditionSbjctListResponse list(@Valid ConditionSbjctListRequest request) throws BusException;
}
