package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.EditPocketClassRequest;
import com.talrorel.api.tchr.request.PocketClassRequest;
import com.talrorel.api.tchr.response.TchrPocketClassResponse;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/*
 * 精灵课堂接口
 */
@RequestMapping("/pocket/class")
public interface ITchrPocketClass {
	/**
	 * 创建精灵课堂
	 * @param req
	 * @return
	 * @throws BusException
	 */
	@RequestMapping(value="/add",method=RequestMethod.POST)
    Integer add(PocketClassRequest req) throws BusException;
	
	/**
	 * 更新精灵课堂（临时课堂可保存为精灵课堂）
	 * @param req
	 * @return
	 * @throws BusException
	 */
	@RequestMapping(value="/update",method=RequestMethod.POST)
    Integer update(EditPocketClassRequest req) throws BusException;
	
	/**
	 * 获取精灵课堂详情
	 */
	@RequestMapping(value="/detail",method=RequestMethod.GET)
	TchrPocketClassResponse detail(PocketClassRequest req) throws BusException;
}
