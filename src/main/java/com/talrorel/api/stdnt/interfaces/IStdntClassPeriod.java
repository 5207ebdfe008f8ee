/*
 * Under /class/period, GET list returns a ClassPeriodListResponse and POST checkin returns
 * nothing. Both declare BusException and use request and response types from the common packages.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 学生班级课节接口
 *
 */
@RequestMapping("/class/period")
public interface IStdntClassPeriod {

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    ClassPeriodListResponse list(ClassPeriodListRequest classPeriodListRequest) throws BusException;

    /**
     * Because checkin returns void, a successful call yields an empty response body.
     */
    @RequestMapping(value = "/checkin", method = RequestMethod.POST)
    void checkin(CheckinRequest checkinRequest) throws BusException;
}
