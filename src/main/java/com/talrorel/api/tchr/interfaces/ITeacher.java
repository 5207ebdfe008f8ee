/*
 * Maps two POST endpoints under /user, and both produce JSON through the type-level mapping. edit
 * takes an EditTeacherRequest and teacherBindAgent takes an EditTchrAuthRequest. Neither returns a
 * value, and either may throw BusException.
 */
package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.EditTchrAuthRequest;
import com.talrorel.api.tchr.request.EditTeacherRequest;
import com.talrorel.common.exception.BusException;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 1. 对老师的信息进行编辑
 */
@RequestMapping(value="/user", produces="application/json")
public interface ITeacher {
	
	@RequestMapping(value="/edit", method=RequestMethod.POST)
	void edit(EditTeacherRequest editTeacherRequest) throws BusException;
	
	@RequestMapping(value="/teacherBindAgent", method=RequestMethod.POST)
	void teacherBindAgent(EditTchrAuthRequest editTchrAuthRequest) throws BusException;

}
