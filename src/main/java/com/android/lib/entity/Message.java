/*
 * Declares an empty entity type with no fields or methods.
 */
package com.android.lib.entity;

public class Message {
}
