/*
 * Serializable response bean holding one AidToolFav record's ten fields; Lombok @Data generates
 * its accessors, equals, hashCode and toString.
 */
package com.talrorel.api.stdnt.response;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class AidToolFavInfo implements Serializable {
	private Integer id;
	private Integer toolId;
	private String nickName;
	private String toolNm;
	private String fileNm;
	private String mimeType;
	private Integer size;
	private String url;
	private Integer favNum;
	private Date insrtTmstmp;
}
