/*
 * Dispatches actions by name to public instance methods of the concrete subclass that take
 * (ActionContext, JSONArray). register fills the name-to-method cache by reflection. invoke then
 * looks up the action in that cache and returns the method's result as a string, or an error
 * result when the name is unknown or the call fails. register must run before invoke, because the
 * cache starts as null.
 */
package io.dcloud.common.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONArray;

import io.dcloud.common.util.StringUtils2;

/**
 * A reflective dispatcher. Please extend this class and compose your feature with multiple
 * methods. Each method must have a public access and declare as follows.
 * <pre>
 * public String methodToDisplay(ActionContext ctx, JSONArray args)
 * </pre>
 *
 */
public class ReflectiveDispatcher extends BaseModule implements Marker3 {
	private HashMap<String, Method> methodCache = null;

	/**
	 * This method must not be overridden
	 */
	@Override
	public final String invoke(ActionContext ctx, String action, JSONArray args) {
		return invokeMethod(action, ctx, args);
	}

	private String invokeMethod(String action, ActionContext ctx,
								JSONArray args) {
		String methodCode = null;
		Method m = methodCache.get(action);
		if (m != null) {
			try {
				// A null return gives a null result rather than an error; any other return value
				// is turned into a string with toString.
				Object ret = m.invoke(this, new Object[]{ctx, args});
				if (ret != null) {
					methodCode = ret.toString();
				}
			} catch (IllegalAccessException e) {
				methodCode = StringUtils2.toErrorResult(e.getMessage());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				methodCode = StringUtils2.toErrorResult(e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// The error result carries the wrapper exception's message, not the message of the
				// method's own exception.
				methodCode = StringUtils2.toErrorResult(e.getMessage());
				e.printStackTrace();
			}
		} else {
			methodCode = StringUtils2.toErrorResult("not found the " + action + " function");
		}
		return methodCode;
	}

	@Override
	public void register(AbstractModule module, String action) {
		super.register(module, action);
		cacheMethods();
	}

	private void cacheMethods() {
		// getDeclaredMethods returns only methods the subclass itself declares, not inherited
		// ones. Overloads with a valid signature share one name, so the last one seen replaces the
		// others. Each register call rebuilds the whole cache.
		Method[] methods = this.getClass().getDeclaredMethods();
		methodCache = new HashMap<String, Method>(1);
		for (Method m : methods) {
			int mod = m.getModifiers();
			if (!Modifier.isStatic(mod) && Modifier.isPublic(mod)
					&& hasValidSignature(m.getParameterTypes())) {
				methodCache.put(m.getName(), m);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean hasValidSignature(Class[] paramTypes) {
		boolean isValid = true;
		try {
			if (paramTypes == null || paramTypes.length != 2
					|| !paramTypes[0].equals(ActionContext.class)
					|| !paramTypes[1].equals(JSONArray.class)) {
				isValid = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isValid = false;
		}
		return isValid;
	}
}
