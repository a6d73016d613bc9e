/*
 * Holds one order record as a flat set of text fields covering identity and timing, location,
 * service names, prices, contact details, appraisal data and two groups of engineer fields, plus
 * two lists of other entity types. Each field has a matching getter and setter that store and
 * return the value directly, with no checks, parsing or derived values, so a field never set reads
 * null. Several fields are declared further down among the accessors rather than in the block at
 * the top.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class OrderEntity {

	/**
	 * The five capital-letter fields (AbandonTime, EngineerOfferStatus, ServicesPhone, Remarks,
	 * AppraiseOn) are written by setters whose lower-case parameter names differ from the field,
	 * which is why those setters assign without this.; giving a parameter the field's exact name
	 * would make the assignment hit the parameter and leave the field null.
	 */
	private String AbandonTime;
	private String EngineerOfferStatus;
	private String ServicesPhone;
	private String Remarks;
	/**
	 * distance is text like the other number-like fields, so sorting or comparing it needs parsing
	 * by the caller; in string order "10" sorts before "9".
	 */
	private String distance;
	private String ancServiceName;
	private String parentServiceName;
	/**
	 * The three appraise fields are set one by one and are not tied together, so an object can
	 * hold a level with no label or description.
	 */
	private String appraiseDescription;
	private String appraiseLabel;
	private String appraiseLevel;
	private String AppraiseOn;
	private String employerName;
	private String engineerName;
	/**
	 * canOfferPrice, jbPrice and price are separate strings; this class does no arithmetic between
	 * them and never checks that they parse.
	 */
	private String canOfferPrice;
	private String address;
	private String brandId;
	private String brandName;
	private String contact;
	private String description;
	/**
	 * employerAppraiseId and engineerAppraiseId are independent, so either can be null while the
	 * other is set.
	 */
	private String employerAppraiseId;
	private String engineerAppraiseId;
	/**
	 * The factEngineer fields and the planEngineer fields declared further down are kept apart;
	 * setting one group never changes the other, so a caller that needs them to agree must set
	 * both.
	 */
	private String factEngineerCode;
	private String factEngineerHeadImgUrl;
	private String factEngineerId;
	private String factEngineerName;
	private String factEngineerPhone;
	/**
	 * serviceList and infoList are kept by reference: each getter returns the same list object its
	 * setter received, so edits are shared, and null comes back if no list was set.
	 */
	private List<OrderServicEntity> serviceList;
	private String jbPrice;
	/**
	 * Coordinates are text, so a caller that needs numbers must parse them and handle null itself,
	 * since nothing here supplies a default such as 0.
	 */
	private String latitude;
	private String longitude;
	private String orderDay;
	private String orderFromBy;
	private String orderFromByName;
	private String orderId;
	/**
	 * orderImgIds, orderImgUrls and orderResUrls are each one String despite the plural names; the
	 * class does no splitting, so any format inside them is fixed by whoever writes the value.
	 */
	private String orderImgIds;
	private String orderImgUrls;
	private String orderInfoUrl;
	private String orderLocationId;
	private String orderLocationName;
	private String orderNo;
	private String orderTime;
	private String orderResUrls;
	private String other;
	private String phone;
	/**
	 * yzName and yzPhone sit beside contact, phone, ServicesPhone and the engineer phone fields
	 * with nothing linking them, so each of these is set on its own.
	 */
	private String yzName;
	private String yzPhone;
	public String getYzName() {
		return yzName;
	}

	public void setYzName(String yzName) {
		this.yzName = yzName;
	}

	public String getYzPhone() {
		return yzPhone;
	}

	public void setYzPhone(String yzPhone) {
		this.yzPhone = yzPhone;
	}

	public String getJbPrice() {
		return jbPrice;
	}

	public void setJbPrice(String jbPrice) {
		this.jbPrice = jbPrice;
	}

	public List<OrderServicEntity> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<OrderServicEntity> serviceList) {
		this.serviceList = serviceList;
	}

	public String getOrderResUrls() {
		return orderResUrls;
	}

	public void setOrderResUrls(String orderResUrls) {
		this.orderResUrls = orderResUrls;
	}

	public String getServiceClassName() {
		return serviceClassName;
	}

	public void setServiceClassName(String serviceClassName) {
		this.serviceClassName = serviceClassName;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
	}

	/**
	 * These fields come after the accessors that use them; Java resolves fields across the whole
	 * class body, so the order has no effect on behaviour.
	 */
	private String serviceClassName;
	private String serviceTypeName;

	public String getAbandonTime() {
		return AbandonTime;
	}

	public void setAbandonTime(String abandonTime) {
		AbandonTime = abandonTime;
	}

	public String getEngineerOfferStatus() {
		return EngineerOfferStatus;
	}

	public void setEngineerOfferStatus(String engineerOfferStatus) {
		EngineerOfferStatus = engineerOfferStatus;
	}

	public String getServicesPhone() {
		return ServicesPhone;
	}

	public void setServicesPhone(String servicesPhone) {
		ServicesPhone = servicesPhone;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAncServiceName() {
		return ancServiceName;
	}

	public void setAncServiceName(String ancServiceName) {
		this.ancServiceName = ancServiceName;
	}

	public String getParentServiceName() {
		return parentServiceName;
	}

	public void setParentServiceName(String parentServiceName) {
		this.parentServiceName = parentServiceName;
	}

	public String getAppraiseDescription() {
		return appraiseDescription;
	}

	public void setAppraiseDescription(String appraiseDescription) {
		this.appraiseDescription = appraiseDescription;
	}

	public String getAppraiseLabel() {
		return appraiseLabel;
	}

	public void setAppraiseLabel(String appraiseLabel) {
		this.appraiseLabel = appraiseLabel;
	}

	public String getAppraiseLevel() {
		return appraiseLevel;
	}

	public void setAppraiseLevel(String appraiseLevel) {
		this.appraiseLevel = appraiseLevel;
	}

	public String getAppraiseOn() {
		return AppraiseOn;
	}

	public void setAppraiseOn(String appraiseOn) {
		AppraiseOn = appraiseOn;
	}

	/**
	 * status has a companion statusName further down; the two are set separately, so code that
	 * changes one must set the other itself to keep them matching.
	 */
	private String status;

	public List<OrderItemEntity> getInfoList() {
		return infoList;
	}

	public void setInfoList(List<OrderItemEntity> infoList) {
		this.infoList = infoList;
	}

	/**
	 * infoList holds OrderItemEntity values and is separate from serviceList; the two lists are
	 * never merged or compared here.
	 */
	private List<OrderItemEntity> infoList;

	private String planEngineerId;

	private String planEngineerName;

	private String price;

	private String roomNo;

	/**
	 * serviceBeginOn, like orderDay, orderTime, AbandonTime and AppraiseOn, is plain text with no
	 * date parsing or format check, so callers that compare or sort times must agree on one
	 * format.
	 */
	private String serviceBeginOn;

	private String serviceId;

	private String serviceName;

	private String statusName;

	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public String getEngineerName() {
		return engineerName;
	}

	public void setEngineerName(String engineerName) {
		this.engineerName = engineerName;
	}

	public String getCanOfferPrice() {
		return canOfferPrice;
	}

	public void setCanOfferPrice(String canOfferPrice) {
		this.canOfferPrice = canOfferPrice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmployerAppraiseId() {
		return employerAppraiseId;
	}

	public void setEmployerAppraiseId(String employerAppraiseId) {
		this.employerAppraiseId = employerAppraiseId;
	}

	public String getEngineerAppraiseId() {
		return engineerAppraiseId;
	}

	public void setEngineerAppraiseId(String engineerAppraiseId) {
		this.engineerAppraiseId = engineerAppraiseId;
	}

	public String getFactEngineerCode() {
		return factEngineerCode;
	}

	public void setFactEngineerCode(String factEngineerCode) {
		this.factEngineerCode = factEngineerCode;
	}

	public String getFactEngineerHeadImgUrl() {
		return factEngineerHeadImgUrl;
	}

	public void setFactEngineerHeadImgUrl(String factEngineerHeadImgUrl) {
		this.factEngineerHeadImgUrl = factEngineerHeadImgUrl;
	}

	public String getFactEngineerId() {
		return factEngineerId;
	}

	public void setFactEngineerId(String factEngineerId) {
		this.factEngineerId = factEngineerId;
	}

	public String getFactEngineerName() {
		return factEngineerName;
	}

	public void setFactEngineerName(String factEngineerName) {
		this.factEngineerName = factEngineerName;
	}

	public String getFactEngineerPhone() {
		return factEngineerPhone;
	}

	public void setFactEngineerPhone(String factEngineerPhone) {
		this.factEngineerPhone = factEngineerPhone;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getOrderDay() {
		return orderDay;
	}

	public void setOrderDay(String orderDay) {
		this.orderDay = orderDay;
	}

	public String getOrderFromBy() {
		return orderFromBy;
	}

	public void setOrderFromBy(String orderFromBy) {
		this.orderFromBy = orderFromBy;
	}

	public String getOrderFromByName() {
		return orderFromByName;
	}

	public void setOrderFromByName(String orderFromByName) {
		this.orderFromByName = orderFromByName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderImgIds() {
		return orderImgIds;
	}

	public void setOrderImgIds(String orderImgIds) {
		this.orderImgIds = orderImgIds;
	}

	public String getOrderImgUrls() {
		return orderImgUrls;
	}

	public void setOrderImgUrls(String orderImgUrls) {
		this.orderImgUrls = orderImgUrls;
	}

	public String getOrderInfoUrl() {
		return orderInfoUrl;
	}

	public void setOrderInfoUrl(String orderInfoUrl) {
		this.orderInfoUrl = orderInfoUrl;
	}

	public String getOrderLocationId() {
		return orderLocationId;
	}

	public void setOrderLocationId(String orderLocationId) {
		this.orderLocationId = orderLocationId;
	}

	public String getOrderLocationName() {
		return orderLocationName;
	}

	public void setOrderLocationName(String orderLocationName) {
		this.orderLocationName = orderLocationName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPlanEngineerId() {
		return planEngineerId;
	}

	public void setPlanEngineerId(String planEngineerId) {
		this.planEngineerId = planEngineerId;
	}

	public String getPlanEngineerName() {
		return planEngineerName;
	}

	public void setPlanEngineerName(String planEngineerName) {
		this.planEngineerName = planEngineerName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getServiceBeginOn() {
		return serviceBeginOn;
	}

	public void setServiceBeginOn(String serviceBeginOn) {
		this.serviceBeginOn = serviceBeginOn;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
