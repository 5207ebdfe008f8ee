/*
 * Declares a single POST endpoint at /handshake that takes a HandshakeRequest and answers with a
 * HandshakeResponse, possibly throwing BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE)
public interface IHandshake {

    /**
     * The Java method is named hello, but callers reach it through the /handshake path, not the
     * method name.
     */
    @RequestMapping(value = "/handshake", method = RequestMethod.POST)
    HandshakeResponse hello(HandshakeRequest request) throws BusException;
}
