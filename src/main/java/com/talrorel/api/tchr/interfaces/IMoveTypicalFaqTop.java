package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.MoveTypicalFaqTopRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 常规问题解答置顶（用于显示）接口<br>
 */
@RequestMapping(value="/typicalfaq", produces="application/json")
public interface IMoveTypicalFaqTop {
	
	/**
	 * 运行接口
	 * <p>
	 * 将指定的常规问题解答置顶<br>
	 * <p/>
	 * 
	 * @param moveTypicalFaqTopRequest
	 * @throws BusException
	 */
	@RequestMapping(value="/movetop", method=RequestMethod.POST)
	void run(MoveTypicalFaqTopRequest moveTypicalFaqTopRequest) throws BusException;

}
