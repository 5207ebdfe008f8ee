package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.TypicalFaqOwnListRequest;
import com.talrorel.api.tchr.response.TypicalFaqOwnListResponse;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 老师个人的常规问题解答是指老师为了自己能方便查阅的问题分类而设计的区分。<br>
 * 他门的设计方法很简单：就是老师把共享的常规问题解答复制保存到自己的索引上。<br>
 * 这个复制包括共享常规问题解答上的问题、解答、照片、解答学生，问批解答老师，等。<br>
 * 老师个人的常规问题解答可以自主命名，每一个老师个人的常规问题解答，可以接收
 * 来自很多不同的共享常规问题解答。<br>
 */
@RequestMapping(value="/typicalfaq/", produces="application/json")
public interface ITypicalFaqOwnList {
	
	/**
	 * 运行接口
	 * <p>
	 * 查询老师个人的常规问题解答列表<br>
	 * <p/>
	 * 
	 * @param typicalFaqOwnListRequest
	 * @return TypicalFaqOwnListResponse
	 */
	@RequestMapping(value="/own/list",method=RequestMethod.GET)
	TypicalFaqOwnListResponse run(TypicalFaqOwnListRequest typicalFaqOwnListRequest);

}
