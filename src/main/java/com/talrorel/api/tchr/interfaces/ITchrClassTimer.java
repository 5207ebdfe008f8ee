/*
 * Exposes one endpoint, POST /class/timer/get, which takes a GetClassTimerRequest, returns a
 * ClassTimer and declares no checked exception.
 */
package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.common.request.GetClassTimerRequest;
import com.talrorel.api.common.response.ClassTimer;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 *  课程表时钟Rest 接口
 */
@RequestMapping("/class/timer")
public interface ITchrClassTimer {

	@RequestMapping(value = "/get", method = RequestMethod.POST)
	ClassTimer get(GetClassTimerRequest request);

}
