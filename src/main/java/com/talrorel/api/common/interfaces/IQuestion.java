/*
 * Declares two GET endpoints under /question: one lists questions, the other returns one
 * question's detail. Both may throw BusException.
 */
package com.talrorel.api.common.interfaces;

import com.talrorel.api.common.request.QuestionDetailRequest;
import com.talrorel.api.common.request.QuestionListRequest;
import com.talrorel.api.common.response.QuestionDetailResponse;
import com.talrorel.api.common.response.QuestionListResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@RequestMapping(produces = MediaType.APPLICATION_JSON_VALUE, value = "/question")
public interface IQuestion {

	/**
	 * Served at /question/list; its request and response types are separate from those of detail.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/list")
	QuestionListResponse list(QuestionListRequest request) throws BusException;

	/**
	 * Served at /question/detail.
	 */
	@RequestMapping(method = RequestMethod.GET, value = "/detail")
	QuestionDetailResponse detail(QuestionDetailRequest request) throws BusException;

}
