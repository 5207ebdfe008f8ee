/*
 * Callback base for text responses: bindData logs the body and returns it unchanged, and timeouts
 * are never retried.
 */
package com.talrorel.student.http;

import com.talrorel.student.utils.Trace;

/**
 * 默认响应数据处理器
 */
public abstract class  StringCallback extends AbstractCallback<String>{

    @Override
    public String bindData(String response) throws AppException {
        Trace.d("resonpse content:" + response);
        return response;
    }


	@Override
	public int retryCount() {
		return 0;
	}

}
