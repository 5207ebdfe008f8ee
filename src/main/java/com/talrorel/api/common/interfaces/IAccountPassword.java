/*
 * Declares a single password reset endpoint that takes a ResetPwdRequest, returns nothing and may
 * throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.ResetPwdRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The /password prefix joins the method path, giving /password/reset.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value ={ "/password"})
public interface IAccountPassword {

	/**
	 * 重置密码
	 * @param request
	 * @throws BusException 
	 */
	@RequestMapping(value = "/reset", method = RequestMethod.POST)
	void reset(ResetPwdRequest request) throws BusException;
}
