/*
 * Holds one advertisement image record in private fields, each read and written through a plain
 * getter and setter that stores the value as given, with no checks.
 */
package com.talrorel.student.xxjx.common.bean;

/**
 * 广告图片数据
 */
public class AdData {
	private int id;
	private int appSrc;
	private int pctrOrder;
	private String title;
	private String pctrUrl;
	private String linkUrl;

	/**
	 * Stored as an int rather than a boolean; no accessor interprets its value.
	 */
	private int  isActv;
	/**
	 * Timestamps are longs here, whereas AnswerDetailData keeps its insrtTmstmp as a String.
	 */
	private long insrtTmstmp;
	private long updtTmstmp;
	private String insrtUsr;
	private String updtUsr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAppSrc() {
		return appSrc;
	}

	public void setAppSrc(int appSrc) {
		this.appSrc = appSrc;
	}

	public int getPctrOrder() {
		return pctrOrder;
	}

	public void setPctrOrder(int pctrOrder) {
		this.pctrOrder = pctrOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPctrUrl() {
		return pctrUrl;
	}

	public void setPctrUrl(String pctrUrl) {
		this.pctrUrl = pctrUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getIsActv() {
		return isActv;
	}

	public void setIsActv(int isActv) {
		this.isActv = isActv;
	}

	public long getInsrtTmstmp() {
		return insrtTmstmp;
	}

	public void setInsrtTmstmp(long insrtTmstmp) {
		this.insrtTmstmp = insrtTmstmp;
	}

	public long getUpdtTmstmp() {
		return updtTmstmp;
	}

	public void setUpdtTmstmp(long updtTmstmp) {
		this.updtTmstmp = updtTmstmp;
	}

	public String getInsrtUsr() {
		return insrtUsr;
	}

	public void setInsrtUsr(String insrtUsr) {
		this.insrtUsr = insrtUsr;
	}

	public String getUpdtUsr() {
		return updtUsr;
	}

	public void setUpdtUsr(String updtUsr) {
		this.updtUsr = updtUsr;
	}
}
