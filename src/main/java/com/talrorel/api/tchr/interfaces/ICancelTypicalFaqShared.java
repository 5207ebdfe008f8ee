package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.CancelTypicalFaqSharedRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 常规问题解答共享取消接口<br>
 * 
 * 常规问题实质这是APP用户收藏的问题解答，可以选择共享。一个问题解答可以被共享成多个共享常规问题解答。<br>
 * 但是取消共享，仅仅取消一个共享常规问题解答，是哪一个学校和班级，就取消哪一个学校和班级。<br>
 * 如果要取消所有共享常规问题解答，请回收常规问题解答。<br>
 * 老师或者助教可以按照学校和班级取消共享。<br>
 */
@RequestMapping(value="/typicalfaq", produces="application/json")
public interface ICancelTypicalFaqShared {
	
	/**
	 * 运行接口
	 * <p>
	 * 老师或者助教可以按照学校和班级取消共享常规问题解答，需要指定共享常规问题解答id<br>
	 * 是否有权限取消共享常规问题解答，需要依照APP端的操作者的usrId以及共享常规问题解答的实际被共享的学校和班级<br>
	 * <p/>
	 * 
	 * @param cancelTypicalFaqSharedRequest
	 * @throws BusException
	 */
	@RequestMapping(value="/cancel", method=RequestMethod.POST)
	void run(CancelTypicalFaqSharedRequest cancelTypicalFaqSharedRequest) throws BusException;

}
