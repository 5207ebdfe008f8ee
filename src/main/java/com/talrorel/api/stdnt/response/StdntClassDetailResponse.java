/*
 * Serializable bundle of a class's name, ClassTimer, chat and periods flags, ClassType,
 * first-entry flag and share data, with Lombok @Data generating accessors.
 */
package com.talrorel.api.stdnt.response;

import com.talrorel.api.common.response.ClassTimer;
import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.common.enums.ClassType;

import lombok.Data;
import lombok.ToString;

import java.io.Serializable;

/**
 * 学生端班级详情
 */
@Data
@ToString
public class StdntClassDetailResponse implements Serializable {
	/**
	 * A fixed UID keeps serialized forms compatible across recompiles.
	 */
	private static final long serialVersionUID = 3716389125545725L;
	private String classNm;
    private ClassTimer timer;
	private Boolean canChat;
	private Boolean hasPeriods;	
	private ClassType classType;
	private Boolean isFirstEnter;
	private ShareClassResponse shareInfo;

}
