/*
 * Declares endpoints for class notices under /notice: list them, add one and delete one. All three
 * take the same ClassNoticeRequest and may throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.ClassNoticeRequest;
import com.talrorel.api.common.response.ClassNoticeInfo;
import com.talrorel.api.common.response.ClassNoticeListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/notice")
public interface IClassNotice {

	@RequestMapping(method = RequestMethod.GET, value = "/list")
	ClassNoticeListResponse getClassNoticeList(ClassNoticeRequest request) throws BusException;

	/**
	 * Adding returns a ClassNoticeInfo, while deletion below returns an Integer.
	 */
	@RequestMapping(method = RequestMethod.POST, value = "/add")
	ClassNoticeInfo addClassNotice(ClassNoticeRequest request) throws BusException;

	@RequestMapping(method = RequestMethod.POST, value = "/delete")
	Integer deleteClassNotice(ClassNoticeRequest request) throws BusException;
}
