/*
 * Holds a record made of account strings (loginId, userId, token), a status pair (returnValue and
 * tipMsg) and a list of entries of the inner InfoListEntity type. Every value is set and read
 * through plain accessors with no checks, conversion or defaults, so any field never set reads
 * null. The inner type is not static, so each entry belongs to an enclosing IncomeTrendsEntity and
 * has to be created through one, as in outer.new InfoListEntity().
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class IncomeTrendsEntity{

	private String loginId;
	private String tipMsg;
	private String token;
	private String userId;
	private String returnValue;
	/**
	 * The list is kept by reference: getInfoList returns the exact object passed to setInfoList,
	 * so changes made through either side are shared, and it returns null until a list is set.
	 */
	private List<InfoListEntity> infoList;

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setInfoList(List<InfoListEntity> infoList) {
		this.infoList = infoList;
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

	public String getLoginId() {
		return loginId;
	}

	public List<InfoListEntity> getInfoList() {
		return infoList;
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

	public class InfoListEntity {

		private String engineerId;
		/**
		 * distance and amount are kept as text, so a caller that sorts or adds them must parse
		 * them and cope with null or non-numeric values; in string order "10" comes before "9".
		 */
		private String distance;
		private String orderBeginOn;
		private String ancServiceName;
		private String parentServiceName;
		private String serviceName;
		private String address;
		private String amount;
		/**
		 * payMethod and payMethodLabel are stored separately and nothing links them, so setting
		 * one leaves the other unchanged.
		 */
		private String payMethod;
		private String payMethodLabel;
		private String userName;


		public String getAncServiceName() {
			return ancServiceName;
		}

		public void setAncServiceName(String ancServiceName) {
			this.ancServiceName = ancServiceName;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getParentServiceName() {
			return parentServiceName;
		}

		public void setParentServiceName(String parentServiceName) {
			this.parentServiceName = parentServiceName;
		}

		public String getEngineerId() {
			return engineerId;
		}

		public void setEngineerId(String engineerId) {
			this.engineerId = engineerId;
		}

		public String getOrderBeginOn() {
			return orderBeginOn;
		}

		public void setOrderBeginOn(String orderBeginOn) {
			this.orderBeginOn = orderBeginOn;
		}

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getPayMethod() {
			return payMethod;
		}

		public void setPayMethod(String payMethod) {
			this.payMethod = payMethod;
		}

		public String getPayMethodLabel() {
			return payMethodLabel;
		}

		public void setPayMethodLabel(String payMethodLabel) {
			this.payMethodLabel = payMethodLabel;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
