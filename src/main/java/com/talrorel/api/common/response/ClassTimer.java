/*
 * Serializable countdown-timer payload for one class period, with display flag, text and room
 * status.
 */
package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class ClassTimer implements Serializable {
	
	/**
	 * Fixed serialVersionUID keeps serialized forms compatible across recompiles.
	 */
	private static final long serialVersionUID = 7255140549138782055L;
	
	// 타이머표시여부
	private Boolean show;			
	// 타이머시간(초)
	private Long countdownSecs;	
	// 수업차수ID
	private Integer periodId;
	// 타이머문구
	private String content;
	// 강의실상태(수업가능여부)
	private String status;
}
