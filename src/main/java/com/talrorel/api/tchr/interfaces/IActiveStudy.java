package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.ActiveStudyQueryRequest;
import com.talrorel.api.tchr.request.ActiveStudyRequest;
import com.talrorel.api.tchr.response.ActiveStudyResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * c端老师激活
 */
@RequestMapping("/actv")
public interface IActiveStudy {
	
	/**
	 * 老师激活
	 * @param req
	 * @return
	 * @throws BusException
	 */
	@RequestMapping(value="/doEnroll", method=RequestMethod.POST)
	Integer doEnroll(ActiveStudyRequest req) throws BusException;
	
	/**
	 * 通过uuid查找激活信息
	 * @param req
	 * @return
	 * @throws BusException
	 */
	@RequestMapping(value="/getInfo", method=RequestMethod.GET)
	ActiveStudyResponse getInfo(ActiveStudyQueryRequest req) throws BusException;
	
	/**
	 * 通过电话号码查找激活信息
	 * @param req
	 * @return
	 * @throws BusException
	 */
	@RequestMapping(value="/getInfoByMobile", method=RequestMethod.GET)
	ActiveStudyResponse getInfoByMobile(ActiveStudyQueryRequest req) throws BusException;
}
