package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.tchr.request.TchrClassDetailRequest;
import com.talrorel.api.tchr.response.TchrClassDetailResponse;
import com.talrorel.api.tchr.response.TchrClassListResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/*
 * 老师班级相关接口
 */
@RequestMapping(value="/class")
public interface ITchrClass {
	/**
	 * 当前老师的班级列表
	 * @return
	 */
	@RequestMapping(value="/list",method=RequestMethod.GET)
	TchrClassListResponse list(TalrorelRequest req);
	
	/**
	 * 热门班级列表
	 * @return
	 */
	@RequestMapping(value="/hotlist",method=RequestMethod.GET)
	TchrClassListResponse hotlist(TalrorelRequest req);
	
	/**
	 * 班级介绍
	 * @param detailRequest
	 * @return
	 */
	@RequestMapping(value="/detail",method=RequestMethod.GET)
	TchrClassDetailResponse detail(TchrClassDetailRequest detailRequest);
}
