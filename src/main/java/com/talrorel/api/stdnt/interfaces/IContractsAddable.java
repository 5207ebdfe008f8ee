/*
 * Declares GET /contracts-addable/tchr/list, returning a ContractsAddableTchrListResponse as JSON.
 * The request has no @Valid, so its fields are bound from query parameters without validation.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.ContractsAddableTchrListRequest;
import com.talrorel.api.stdnt.response.ContractsAddableTchrListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The produces setting restricts every mapping in this interface to JSON responses.
 */
@RequestMapping(value = "/contracts-addable", produces = MediaType.APPLICATION_JSON_VALUE)
public interface IContractsAddable {

    /**
     * 可添加课题合同教师列表查询
     */
    @RequestMapping(value = "/tchr/list", method = RequestMethod.GET)
    ContractsAddableTchrListResponse tchrList(ContractsAddableTchrListRequest request) throws BusException;
}
