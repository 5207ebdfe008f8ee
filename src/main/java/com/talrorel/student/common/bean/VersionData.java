/*
 * Plain data holder for an app version record: platform, device and source codes, size, download
 * url, version string, md5Code and memo, plus boolean flags. Fields are public and are also
 * exposed through getters and setters, except isNeedTost, which has neither and appears only in
 * toString.
 */
package com.talrorel.student.common.bean;

public class VersionData{
	public boolean		IsMndtry;
	public int		appSrc;				// app来源
	public int		device;
	public boolean isNeedTost;
	public  boolean isRisd;
	public String		md5Code;
	public String		memo;
	public int		pltfrm;
	public long		size;
	public String		url;
	public String		version;

	public int getAppSrc() {
		return appSrc;
	}
	public void setAppSrc(int appSrc) {
		this.appSrc = appSrc;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	/**
	 * The getter and setter names drop the field's leading capital, so IsMndtry maps to isMndtry
	 * and setIsMndtry.
	 */
	public boolean isMndtry() {
		return IsMndtry;
	}
	public void setIsMndtry(boolean isMndtry) {
		IsMndtry = isMndtry;
	}
	public boolean isRisd() {
		return isRisd;
	}
	public void setIsRisd(boolean isRisd) {
		this.isRisd = isRisd;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getDevice() {
		return device;
	}
	public void setDevice(int device) {
		this.device = device;
	}
	public String getMd5Code() {
		return md5Code;
	}
	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getPltfrm() {
		return pltfrm;
	}
	public void setPltfrm(int pltfrm) {
		this.pltfrm = pltfrm;
	}
	@Override
	public String toString() {
		return "VersionData{" +
				"appSrc=" + appSrc +
				", size=" + size +
				", IsMndtry=" + IsMndtry +
				", isRisd=" + isRisd +
				", memo='" + memo + '\'' +
				", device=" + device +
				", md5Code='" + md5Code + '\'' +
				", version='" + version + '\'' +
				", url='" + url + '\'' +
				", pltfrm=" + pltfrm +
				", isNeedTost=" + isNeedTost +
				'}';
	}
}
