/*
 * Declares POST /user/edit, which takes an EditStudentRequest, returns no body and declares
 * BusException.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.EditStudentRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The /user prefix and JSON produces setting apply to this single endpoint.
 */
@RequestMapping(value = "/user", produces = MediaType.APPLICATION_JSON_VALUE)
public interface IStudent {

    /**
     * 学生编辑基础信息
     */
    @RequestMapping(value = "/edit", method = RequestMethod.POST)
    void edit(EditStudentRequest request) throws BusException;
}
