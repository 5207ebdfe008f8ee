/*
 * Describes one favorited FAQ entry with its favorite record id and time.
 */
package com.talrorel.api.stdnt.response;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class TypicalFaqListFavoritedItem implements Serializable {

	public Integer getFaqId() {
		return faqId;
	}

	public String getQstnCmmnt() {
		return qstnCmmnt;
	}

	public Integer getFavoriteId() {
		return favoriteId;
	}

	public Date getFavoriteTm() {
		return favoriteTm;
	}

	public String getQstnPctr() {
		return qstnPctr;
	}

	private Integer faqId;
    private String qstnCmmnt;
    private Integer favoriteId;
    private Date favoriteTm;
    private String qstnPctr;
}
