package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

@Data
public class GetAdInfoResponse implements Serializable {
	
	/**
	 * Fixed serialVersionUID keeps serialized instances readable across builds that keep this
	 * field layout.
	 */
	private static final long serialVersionUID = 4838276944013434044L;
	
	// 광고 이미지 URL
	private String adPctrUrl;
	// 광고 리다이렉트 URL
	private String adRedirectUrl;
}
