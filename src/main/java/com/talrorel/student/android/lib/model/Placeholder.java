/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.talrorel.student.android.lib.model;

public class Placeholder {
}
