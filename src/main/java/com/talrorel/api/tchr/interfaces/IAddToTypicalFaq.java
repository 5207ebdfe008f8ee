package com.talrorel.api.tchr.interfaces;

import com.talrorel.api.tchr.request.AddToTypicalFaqRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 收藏的FAQ(问题解答)收藏成常规问题解答接口<br>
 * 
 * 程序是添加成常规问题的新解答建立，原来的收藏不变<br>
 */
@RequestMapping(value="/question", method=RequestMethod.POST, produces="application/json")
public interface IAddToTypicalFaq {
	
	/**
	 * 运行接口
	 * <p>APP用户收藏的FAQ问题解答，收藏成常规问题解答，是用户个人能看到的例行问题解答。
	 * 			用户可以通过该接口将收藏的问题解答保存（添加）至常规问题解答
	 * <p/>
	 * 
	 * @param addToTypicalFaqRequest
	 */
	@RequestMapping(value="/addto/typicalfaq", method=RequestMethod.POST, produces="application/json")
	void run(AddToTypicalFaqRequest addToTypicalFaqRequest);

}
