/*
 * Callback through which an adapter passes a class id for deletion.
 */
package com.talrorel.student.vender.grade;

public interface ClassDeleteListener {
	
	public void deleteClass(String classId);
}
