/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.talrorel.student.common.bean;

public class ChatMessage {
}
