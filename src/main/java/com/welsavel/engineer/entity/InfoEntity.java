/*
 * Holds four text fields (hasNew, lastTs, returnValue, tipMsg) behind plain getters and setters,
 * with no checks or conversion.
 */
package com.welsavel.engineer.entity;

public class InfoEntity{

	/**
	 * hasNew is a String rather than a boolean, so callers compare its text, and it reads null
	 * until set.
	 */
	private String hasNew;
	private String lastTs;
	private String returnValue;
	private String tipMsg;

	public String getHasNew() {
		return hasNew;
	}

	public void setHasNew(String hasNew) {
		this.hasNew = hasNew;
	}

	public String getLastTs() {
		return lastTs;
	}

	public void setLastTs(String lastTs) {
		this.lastTs = lastTs;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}
}
