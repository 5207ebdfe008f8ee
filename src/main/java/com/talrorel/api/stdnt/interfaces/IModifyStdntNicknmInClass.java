/*
 * Maps POST /studentenroll/nicknm/modify to a void run method that takes a
 * ModifyStdntNicknmInClassRequest.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.ModifyStdntNicknmInClassRequest;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(value = "/studentenroll", produces = MediaType.APPLICATION_JSON_VALUE)
public interface IModifyStdntNicknmInClass {

    /**
     * The void return means the client gets no response body.
     */
    @RequestMapping(value = "/nicknm/modify", method = RequestMethod.POST)
    void run(ModifyStdntNicknmInClassRequest request);

}
