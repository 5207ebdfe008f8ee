/*
 * Wraps AidToolFavInfo items; setItems returns this so it chains onto new in one expression.
 */
package com.talrorel.api.stdnt.response;

import lombok.Getter;
import lombok.ToString;

import java.util.List;

@Getter
@ToString
public class AidToolFavListResponse {
	private List<AidToolFavInfo> items;

	public AidToolFavListResponse setItems(List<AidToolFavInfo> items) {
		this.items = items;
		return this;
	}
}
