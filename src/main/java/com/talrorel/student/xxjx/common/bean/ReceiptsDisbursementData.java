/*
 * Holds one record with entry fields (type, direction, time, amount, name, journal id) and
 * withdrawal fields (id, withdraw and apply times, amount, status, fail reason) behind plain
 * getters and setters. Nothing is checked or derived: times stay as the strings that were set,
 * amounts are floats, unset ints read as 0 and unset strings as null.
 */
package com.talrorel.student.xxjx.common.bean;

public class ReceiptsDisbursementData {

	private int entryType;
	private int entryDirection;
	private String entryTime;
	/**
	 * Amounts use float, so a value such as 0.1 is kept only approximately, and sums over many
	 * entries can drift by small fractions.
	 */
	private float amount;
	private String entryNm;
	private int jrnlId;
	private String failReason;
	private int withdrawId;
	private String withdrawTime;
	private String applyTime;
	private float withdrawAmount;
	private  int status;
	public int getEntryType() {
		return entryType;
	}
	public void setEntryType(int entryType) {
		this.entryType = entryType;
	}
	public int getEntryDirection() {
		return entryDirection;
	}
	public void setEntryDirection(int entryDirection) {
		this.entryDirection = entryDirection;
	}
	public String getEntryTime() {
		return entryTime;
	}
	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getEntryNm() {
		return entryNm;
	}
	public void setEntryNm(String entryNm) {
		this.entryNm = entryNm;
	}
	public int getJrnlId() {
		return jrnlId;
	}
	public void setJrnlId(int jrnlId) {
		this.jrnlId = jrnlId;
	}
	public String getFailReason() {
		return failReason;
	}
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	public int getWithdrawId() {
		return withdrawId;
	}
	public void setWithdrawId(int withdrawId) {
		this.withdrawId = withdrawId;
	}
	public String getWithdrawTime() {
		return withdrawTime;
	}
	public void setWithdrawTime(String withdrawTime) {
		this.withdrawTime = withdrawTime;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public float getWithdrawAmount() {
		return withdrawAmount;
	}
	public void setWithdrawAmount(float withdrawAmount) {
		this.withdrawAmount = withdrawAmount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public String toString() {
		// Only the six entry fields appear in this text; failReason, withdrawId, withdrawTime,
		// applyTime, withdrawAmount and status are left out, so two records that differ only in
		// those print identical strings.
		return "ReceiptsDisbursementData{entryType=" + entryType
				+ ", entryDirection=" + entryDirection + ", entryTime='"
				+ entryTime + "', amount=" + amount + ", entryNm=" + entryNm
				+ ", jrnlId=" + jrnlId + "}";
	}
	
}
