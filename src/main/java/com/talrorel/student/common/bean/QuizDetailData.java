/*
 * Holds one private image string with no accessors or behaviour.
 */
package com.talrorel.student.common.bean;

public class QuizDetailData{
	
	private String		image;

}
