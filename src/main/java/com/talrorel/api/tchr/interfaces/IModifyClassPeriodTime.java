package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.ModifyClassPeriodTimeRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 预先已经为老师安排的课程表的更改接口<br>
 */
@RequestMapping(value="/classperiod", produces="application/json")
public interface IModifyClassPeriodTime {
	
	/**
	 * 运行接口
	 * <p>
	 * 该接口用于编辑课程表的时间
	 * <p/>
	 * 
	 * @param modifyClassPeriodTimeRequest
	 * @throws BusException
	 */
	@RequestMapping(value="/modifytime", method=RequestMethod.POST)
	void run(ModifyClassPeriodTimeRequest modifyClassPeriodTimeRequest) throws BusException;

}
