/*
 * Declares class endpoints under /class: a student joins a class, the members of a class are
 * listed, and class sharing data is fetched. Joining is a POST with no result, the two reads are
 * GETs returning their response objects, and each may throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.ClassMemberListRequest;
import com.talrorel.api.common.request.ClassStdntJoinRequest;
import com.talrorel.api.common.request.ShareClassRequest;
import com.talrorel.api.common.response.ClassMemberListResponse;
import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/class")
public interface IClass {

	/**
	 * Full path /class/stdnt/join; since it returns nothing, success shows only as a return
	 * without a BusException.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/stdnt/join")
	void stdntJoin(ClassStdntJoinRequest stdntJoinRequest) throws BusException;
	
	@RequestMapping(method = RequestMethod.GET, value = "/member/list")
	ClassMemberListResponse memberList(ClassMemberListRequest memberListRequest) throws BusException;
	
	@RequestMapping(method = RequestMethod.GET, value = "/share")
	ShareClassResponse share(ShareClassRequest shareRequest) throws BusException;
}
