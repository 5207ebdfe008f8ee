package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.IgnoreQuestionRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 待解答的老师答疑（AnswerForm）问题，老师选择暂时忽略回答的接口<br>
 */
@RequestMapping(value="/question", produces="application/json")
public interface IIgnoreQuestion {
	
	/**
	 * 运行接口
	 *
	 * <p>
	 * 老师或者助教可以选择是否回答新的老师问题。
	 * 如果选择忽略，那么该问题则会被推送给下一个老师或者助教<br>
	 * <p/>
	 * 
	 * @param ignoreQuestionRequest
	 * @throws BusException
	 */
	@RequestMapping(value="/ignore", method=RequestMethod.POST)
	void run(IgnoreQuestionRequest ignoreQuestionRequest) throws BusException;
}
