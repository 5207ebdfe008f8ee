package com.talrorel.student.xxjx.common.util;

/**
 * JsonTransform异常。
 * @category JsonTransform异常类。
 */
public class JsonTransformException extends Exception{

	/**
	 * Exception is Serializable, so the version id stays fixed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造JsonTransform异常
	 */
	public JsonTransformException() {
		super();
	}

	/**
	 * 构造JsonTransform异常
	 * @param string  异常信息
	 */
	public JsonTransformException(String string) {
		super(string);
	}
}
