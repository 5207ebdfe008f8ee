/*
 * Declares a GET endpoint at /school/list that returns a list of simple school entries as JSON.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.SimpleSchoolListRequest;
import com.talrorel.api.common.response.SimpleSchoolListResponse;
import com.talrorel.common.exception.BusException;

import java.util.List;

import javax.validation.Valid;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE,value = "/school")
public interface ISchool {
	/**
	 * 获取学校列表
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	List<SimpleSchoolListResponse> list(@Valid SimpleSchoolListRequest request) throws BusException ;

}
