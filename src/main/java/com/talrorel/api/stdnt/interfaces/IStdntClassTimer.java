/*
 * Exposes POST /class/timer/get, which returns a ClassTimer for a GetClassTimerRequest.
 */
package com.talrorel.api.stdnt.interfaces;

import com.talrorel.api.common.request.GetClassTimerRequest;
import com.talrorel.api.common.response.ClassTimer;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping("/class/timer")
public interface IStdntClassTimer {
    /**
     * The mapping is POST even though it returns data, so GET calls to this path are not matched.
     */
    @RequestMapping(value = "/get", method = RequestMethod.POST)
    ClassTimer get(GetClassTimerRequest request);
}
