/*
 * Declares POST /ask, which takes a ToAskRequest and returns an Integer serialized as JSON.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.stdnt.request.ToAskRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Spring joins the class path "/" with "/ask" into /ask without a doubled slash.
 */
@RequestMapping(value = "/", produces = MediaType.APPLICATION_JSON_VALUE)
public interface IToAsk {

    /**
     * 提问
     */
    @RequestMapping(value = "/ask", method = RequestMethod.POST)
    Integer run(ToAskRequest request) throws BusException;
}
