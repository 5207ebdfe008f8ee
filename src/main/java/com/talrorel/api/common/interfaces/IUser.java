/*
 * Declares a single GET endpoint, /user/query, that returns a User for a QueryUserRequest and may
 * throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.response.User;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The response is the User type itself, not a wrapping response class.
 */
@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/user")
public interface IUser {

	@RequestMapping(method = RequestMethod.GET, value = "/query")
	User query(QueryUserRequest request) throws BusException;

}
