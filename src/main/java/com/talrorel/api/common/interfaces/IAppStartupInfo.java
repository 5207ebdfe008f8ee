/*
 * Declares one GET endpoint, /adinfo/get, returning ad information as JSON for a GetAdInfoRequest.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.GetAdInfoRequest;
import com.talrorel.api.common.response.GetAdInfoResponse;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE)
public interface IAppStartupInfo {

    /**
     * This method declares no BusException.
     */
    @RequestMapping(value = "/adinfo/get", method = RequestMethod.GET)
    GetAdInfoResponse getAdInfo(GetAdInfoRequest request);
}
