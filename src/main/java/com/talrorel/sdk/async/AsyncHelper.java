/*
 * Holds the registered async callbacks, refuses a second callback bound to the same service
 * method, and finds the callback for an invoked Method. A callback bound by name matches
 * case-insensitively on the method name alone. A callback bound by Method matches on the method
 * name plus the parameter type names, in order.
 */
package com.talrorel.sdk.async;

import com.talrorel.sdk.async.callback.TalrorelCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AsyncHelper {
    /**
     * 所有已注册的callback
     */
    private List<TalrorelCallback> callbacks;

    /**
     * Returns null until the first registration, because the list is created lazily.
     */
    public List<TalrorelCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * 注册回调操作
     */
    public void registerCallback(TalrorelCallback callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        // On a duplicate the method throws before add, so the list keeps only the earlier
        // callback.
        for (TalrorelCallback callbackLocal : callbacks) {
            if (onSameMethod(callbackLocal, callback)) {
                throw new IllegalArgumentException("该方法已绑定了回调");
            }
        }
        callbacks.add(callback);
    }

    /**
     * 检查注册回调的主体方法是否重复
     *
     * @param target 新注册的回调
     */
    public boolean onSameMethod(TalrorelCallback callback, TalrorelCallback target) {
        String targetMethodName = target.getApplyMethodName();
        String applyMethodName = callback.getApplyMethodName();
        Boolean targetNameIsEmpty = StringUtils.isEmpty(targetMethodName);
        Boolean applyNameIsEmpty = StringUtils.isEmpty(applyMethodName);
        // When both callbacks are bound by Method, the full signature is compared. Otherwise each
        // side falls back to its Method's name, and the names are compared ignoring case. For
        // example, a name binding "GETUSER" conflicts with a Method binding for getUser(String),
        // whatever its parameters.
        if (targetNameIsEmpty && applyNameIsEmpty) {
            // 按照方法的完整比较
            return sameMethod(target.getApplyMethod(), callback.getApplyMethod());
        } else {
            // 按照方法的名字比较
            return (targetNameIsEmpty ? target.getApplyMethod().getName() : targetMethodName)
                    .equalsIgnoreCase(applyNameIsEmpty ? callback.getApplyMethod().getName() : applyMethodName);
        }
    }

    /**
     * 判断两个方法是否相同
     */
    public boolean sameMethod(Method target, Method other) {
        // Unlike name bindings, this comparison is case-sensitive and also separates overloads.
        Class<?>[] targetParameterTypes = target.getParameterTypes();
        Class<?>[] otherParameterTypes = other.getParameterTypes();
        // 方法名和参数类型都必须相同
        return target.getName().equals(other.getName()) && same(targetParameterTypes, otherParameterTypes);
    }

    /**
     * Checks that dest and source hold the same types, compared by class name, in the same order
     * and count.
     */
    private boolean same(Class<?>[] dest, Class<?>[] source) {
        // Types are compared by class name, so classes of the same name from different loaders
        // count as equal; for example, (int, String) against (int) fails on the length check.
        boolean result = false;
        if (dest.length != source.length) {
            return result;
        }
        for (int i = 0; i < dest.length; i++) {
            if (!dest[i].getName().equals(source[i].getName())) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Returns true when any class in source has the same name as claz.
     */
    private boolean exist(Class claz, Class<?>[] source) {
        boolean result = false;
        for (Class clzSource : source) {
            if (claz.getName().equals(clzSource.getName())) {
                return true;
            }
        }
        return result;
    }

    /**
     * 获取目标方法的回调操作
     */
    public TalrorelCallback selectCallback(Method method) {
        // The first match in registration order wins. A name binding matches every overload of
        // that name, and a missing list or no match throws IllegalArgumentException.
        if (callbacks != null) {
            for (TalrorelCallback callbackLocal : this.callbacks) {
                String applyMethodName = callbackLocal.getApplyMethodName();
                if (!StringUtils.isEmpty(applyMethodName) ? applyMethodName.equalsIgnoreCase(method.getName()) : sameMethod(callbackLocal.getApplyMethod(), method)) {
                    return callbackLocal;
                }
            }
        }
        throw new IllegalArgumentException(String.format("async mode is on, but no callback found for method[%s], please register a callback by TalrorelServiceBuilder.registerCallback(TalrorelCallback callback)", method.getName()));
    }
}
