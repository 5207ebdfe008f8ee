/*
 * String keys for intent extras; the title activities read INTENT_TITLE to set their heading.
 */
package com.talrorel.student.android.lib.util;

public class IntentKeys {

    public static final String INTENT_TITLE = "intent_title";
    public static final String SELECTED_POSITION = "key_selected_position";
    public static final String IMAGE_ENTITIES = "key_imageentities";

}
