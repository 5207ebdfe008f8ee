/*
 * Identifies the service method a callback is bound to, either by Method or by name.
 */
package com.talrorel.sdk.async.callback;

import java.lang.reflect.Method;

public interface TalrorelCallback {
    /**
     * 获取回调注册绑定的方法
     *
     */
    Method getApplyMethod();

    String getApplyMethodName();
}
