/*
 * Declares four GET endpoints under /api/common/sms for SMS work: fetching a send code, and
 * sending share, text and voice messages. Each takes one SendSmsRequest type and may throw
 * BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.common.exception.BusException;

import java.util.Map;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/api/common/sms")
public interface ISendSmsClient {

	/**
	 * Returns an untyped Map of String to Object instead of a response class, so callers read its
	 * entries by key.
	 */
	@RequestMapping(method=RequestMethod.GET,value = "/getsendcode")
	Map<String, Object> getSendCode(SendSmsRequest sendSmsRequest) throws BusException;

	/**
	 * This method and the two below return an Integer.
	 */
	@RequestMapping(method=RequestMethod.GET,value = "/sendsharesms")
	Integer sendShareSMS(SendSmsRequest sendSmsRequest) throws BusException;

	@RequestMapping(method = RequestMethod.GET, value = "/sendtext")
	Integer sendTextSMS(SendSmsRequest sendSmsRequest) throws BusException;

	@RequestMapping(method = RequestMethod.GET, value = "/sendvoice")
	Integer sendVoiceSMS(SendSmsRequest sendSmsRequest) throws BusException;

}
