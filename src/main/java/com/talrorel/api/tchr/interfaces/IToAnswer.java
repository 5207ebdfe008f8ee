package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.ToAnswerRequest;
import com.talrorel.common.exception.BusException;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 待解答的老师答疑（AnswerForm）问题，老师选择回答的接口<br>
 * 
 * 老师和AnswerForm是一对多的关系。<br>
 * 一般一个老师只解答自己学校和班级里面的AnswerForm。<br>
 * 但是也有部分细分科目的问题，老师也可以解答其他学校和班级里面较冷门的AnswerForm。<br>
 * <p>
 * 老师接收AnswerForm并不影响学生继续发送新的AnswerForm<br>
 */
@RequestMapping(value="/answer", produces="application/json")
public interface IToAnswer {
	
	/**
	 * 运行接口
	 * <p>
	 * 老师或者助教可以选择是否回答新的老师问题。<br>
	 * 一个AnswerForm只能被指定（toAnswer）给一个老师。直到提交答案后，AnswerForm的任务结束，该状态才被取消。
	 * 由于AnswerForm是由APP学生给出，因此，学校与班级和学生退出该学校（退出班级）不同步。
	 * 因此，老师或者助教选择该AnswerForm的判断静标准仅仅是是否存在中心校内，而不是班级上。<br>
	 * <p/>
	 * 
	 * @param toAnswerRequest
	 * @throws BusException
	 */
	@RequestMapping(value="/", method=RequestMethod.POST)
	void run(@Valid ToAnswerRequest toAnswerRequest) throws BusException;

}
