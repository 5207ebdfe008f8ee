/*
 * Shared string keys for Intent extras, including a title and the image preview screen's entity
 * list and selected position.
 */
package com.talrorel.student.android.lib.utilities;

public class Constants {

    public static final String INTENT_TITLE = "intent_title";

    //图片预览界面intent传递参数
    public static final String KEY_IMAGEENTITIES = "key_imageentities";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";

}
