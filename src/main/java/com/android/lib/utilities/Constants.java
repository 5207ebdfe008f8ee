/*
 * Shared string keys for a title, an image set and a selected image position.
 */
package com.android.lib.utilities;

public class Constants {
	/**
	 * 标题
	 */
	public static final String INTENT_TITLE = "intent_title";
	/**
	 * 图片集参数
	 */
	public static final String KEY_IMAGEENTITIES = "key_imageentities";
	/**
	 * 选中的图片下标
	 */
	public static final String KEY_SELECTED_POSITION = "key_selected_position";
}
