/*
 * Entity type with no fields or methods.
 */
package com.talrorel.student.android.lib.entity;

public class Message {

}
