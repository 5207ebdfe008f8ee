/*
 * Groups the student class endpoints under /class: GET list and GET detail return response
 * objects, and POST quit returns nothing and may throw BusException. No produces attribute is set,
 * so content negotiation chooses the response format.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.stdnt.request.StdntClassDetailRequest;
import com.talrorel.api.stdnt.request.StdntQuitClassRequest;
import com.talrorel.api.stdnt.response.StdntClassDetailResponse;
import com.talrorel.api.stdnt.response.StdntClassListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 学生班级接口
 *
 */
@RequestMapping("/class")
public interface IStdntClass {
    /**
     * Takes the plain TalrorelRequest, so the list has no filter beyond the base request fields.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    StdntClassListResponse list(TalrorelRequest request);

    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    StdntClassDetailResponse detail(StdntClassDetailRequest classDetailRequest);

    /**
     * Quitting uses POST, so GET requests to /class/quit are not matched.
     */
    @RequestMapping(value = "/quit", method = RequestMethod.POST)
    void quit(StdntQuitClassRequest request) throws BusException;
}
