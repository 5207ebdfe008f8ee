/*
 * Declares third-party account endpoints at the root path: binding a mobile number, linking an
 * account, and logging in or registering in third-party account mode. The binding and linking
 * calls are void POSTs, while login and registration return a Session, the same type the ordinary
 * login and register in IAccount return. Every method may throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.BindMobileRequest;
import com.talrorel.api.common.request.LinkAcctRequest;
import com.talrorel.api.common.request.ThirdPartyLoginRequest;
import com.talrorel.api.common.request.ThirdPartyRegisterRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The Java names _3rdpLogin and _3rdpRegister begin with an underscore because a Java identifier
 * cannot start with a digit; the paths are /3rdplogin and /3rdpregister.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE)
public interface IThirdPartyAccount {
	/**
	 * 绑定手机号
	 * 
	 * @param bindMobileRequest
	 * @throws BusException 
	 */
	@RequestMapping(value = "/bindmobile", method = RequestMethod.POST)
	void bindMobile(BindMobileRequest bindMobileRequest) throws BusException;
	
	/**
	 * 关联账号
	 * 
	 * @param linkAcctRequest
	 * @throws BusException 
	 */
	@RequestMapping(value = "/linkacct", method = RequestMethod.POST)
	void linkacct(LinkAcctRequest linkAcctRequest) throws BusException;
	
	/**
	 * 3rd账户模式的登录
	 * 
	 * @param thirdPartyLoginRequest
	 * @return
	 * @throws BusException 
	 */
	@RequestMapping(value = "/3rdplogin", method = RequestMethod.POST)
	Session _3rdpLogin(ThirdPartyLoginRequest thirdPartyLoginRequest) throws BusException;
	
	/**
	 * 3rd账户模式的注册
	 * 
	 * @param thirdPartyRegisterRequest
	 * @return
	 * @throws BusException 
	 */
	@RequestMapping(value = "/3rdpregister", method = RequestMethod.POST)
	Session _3rdpRegister(ThirdPartyRegisterRequest thirdPartyRegisterRequest) throws BusException;
}
