/*
 * Holds account strings, a status pair, a page number kept as text and a nested list of
 * InfoListEntity values, all behind plain getters and setters that store and return values
 * unchanged.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class NewsEntity{

	private String loginId;
	private String tipMsg;
	private String token;
	private String userId;
	private String returnValue;
	private String currentPageNo;
	/**
	 * infoList is two levels deep: each element is itself a list, so callers walk both levels and
	 * must expect null at either level, since nothing here fills an empty list.
	 */
	private List<List<InfoListEntity>> infoList;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setTipMsg(String tipMsg) {
		this.tipMsg = tipMsg;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public void setCurrentPageNo(String currentPageNo) {
		this.currentPageNo = currentPageNo;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getTipMsg() {
		return tipMsg;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public String getCurrentPageNo() {
		return currentPageNo;
	}

	public List<List<InfoListEntity>> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<List<InfoListEntity>> infoList) {
		this.infoList = infoList;
	}
}
