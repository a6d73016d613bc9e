/*
 * Holds one bill line as text fields for dates (month, year, time), order data, amounts in and out
 * and a status, plus one int, itemType. Each field has a plain getter and setter that store and
 * return the value unchanged, with no parsing or checks. The class is Serializable so whole
 * instances can be written as objects.
 */
package com.welsavel.engineer.entity;

import java.io.Serializable;

public class MyBillEntity implements Serializable{

	private String month;

	private String orderId;

	/**
	 * The three order-type fields are independent strings, and nothing here keeps them consistent
	 * with one another or with orderId and orderNo.
	 */
	private String orderTypeF;
	private String orderTypeS;
	private String orderTypeT;

	private String billsId;
	/**
	 * inMoney and outMoney are text and both can be set on the same record; nothing here checks
	 * that only one is filled or that either parses as a number.
	 */
	private String inMoney;
	/**
	 * itemType is the only primitive field, so it reads 0 before setItemType is called while every
	 * other field reads null.
	 */
	private int itemType;
	private String orderNo;
	private String outMoney;
	private String status;
	private String time;
	private String year;
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderTypeF() {
		return orderTypeF;
	}

	public void setOrderTypeF(String orderTypeF) {
		this.orderTypeF = orderTypeF;
	}

	public String getOrderTypeS() {
		return orderTypeS;
	}

	public void setOrderTypeS(String orderTypeS) {
		this.orderTypeS = orderTypeS;
	}

	public String getOrderTypeT() {
		return orderTypeT;
	}

	public void setOrderTypeT(String orderTypeT) {
		this.orderTypeT = orderTypeT;
	}

	public String getBillsId() {
		return billsId;
	}

	public void setBillsId(String billsId) {
		this.billsId = billsId;
	}

	public String getInMoney() {
		return inMoney;
	}

	public void setInMoney(String inMoney) {
		this.inMoney = inMoney;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOutMoney() {
		return outMoney;
	}

	public void setOutMoney(String outMoney) {
		this.outMoney = outMoney;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
