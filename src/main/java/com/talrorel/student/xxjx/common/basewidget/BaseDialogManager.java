/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.talrorel.student.xxjx.common.basewidget;

public class BaseDialogManager {
}
