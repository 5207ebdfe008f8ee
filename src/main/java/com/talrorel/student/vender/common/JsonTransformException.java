/*
 * Checked exception raised when JSON text cannot be turned into a map; JsonUtils.string2map puts
 * the raw input text in its message.
 */
package com.talrorel.student.vender.common;

/**
 * Json格式转换exception
 * @ClassName: JsonTransformException
 */
public class JsonTransformException  extends Exception {

	private static final long serialVersionUID = 1L;

	public JsonTransformException() {
		super();
	}

	public JsonTransformException(String s) {
		super(s);
	}
}
