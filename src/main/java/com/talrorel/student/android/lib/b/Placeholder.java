package com.talrorel.student.android.lib.b;

/**
 * Empty class with no members or behavior.
 */
public class Placeholder {
}
