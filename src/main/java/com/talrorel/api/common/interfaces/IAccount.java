/*
 * Declares the account endpoints for checking whether an account is registered, registering,
 * logging in and logging out, all producing JSON. register and login both return a Session, logout
 * returns nothing, and every method except isRegister may throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.AccountIsRegisterRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.RegisterRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.exception.BusException;

import javax.validation.Valid;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE)
public interface IAccount {

	/**
	 * 判断账号是否已注册
	 * @param isRegisterRequest isRegisterRequest
	 * @return
	 */
	@RequestMapping(value = "/isregister", method = RequestMethod.GET)
	boolean isRegister(@Valid AccountIsRegisterRequest isRegisterRequest);
	
	/**
	 * 注册
	 * @param registerRequest registerRequest
	 * @return
	 * @throws BusException 
	 */
	@RequestMapping(value = "/register", method = RequestMethod.POST)
	Session register(RegisterRequest registerRequest) throws BusException;
	
	/**
	 * 登录
	 * @param loginRequest
	 * @return
	 * @throws BusException 
	 */
	@RequestMapping(value = "/login", method = RequestMethod.POST)
	Session login(LoginRequest loginRequest) throws BusException;
	
	/**
	 * 注销
	 * @param request
	 * @throws BusException 
	 */
	@RequestMapping(value = "/logout", method = RequestMethod.POST)
	void logout(TalrorelRequest request) throws BusException;
}
