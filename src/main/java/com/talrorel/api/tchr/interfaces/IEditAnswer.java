package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.EditAnswerRequest;
import com.talrorel.common.exception.BusException;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 常规问题解答编辑接口<br>
 */
@RequestMapping(value="/answer", produces="application/json")
public interface IEditAnswer {
	
	/**
	 * 运行接口
	 * <p>
	 * 老师或者助教可以编辑APP用户定义的常规问题解答<br>
	 * 解答可以是语音或者是文字<br>
	 * <p/>
	 * 
	 * @param editAnswerRequest
	 * @throws BusException
	 */
	@RequestMapping(value="/edit", method=RequestMethod.POST)
	void run(@Valid EditAnswerRequest editAnswerRequest) throws BusException;

}
