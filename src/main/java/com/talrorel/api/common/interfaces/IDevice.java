/*
 * Declares one POST endpoint, /device/capture, which takes a CaptureDeviceRequest and returns
 * nothing.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.CaptureDeviceRequest;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/device")
public interface IDevice {

    /**
     * This method declares no checked exception.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/capture")
    void capture(CaptureDeviceRequest request);
}
