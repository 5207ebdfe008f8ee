/*
 * Lists the three selection modes: single, multiple and none.
 */
package com.talrorel.student.common.widget.dateTimeView.selection;

public enum SelectionMode {
    SINGLE, MULTIPLE, NONE
}
