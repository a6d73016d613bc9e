/*
 * Mutable holder for one order's details, together with the loginId, userId, token, returnValue
 * and tipMsg values kept beside them. Every field is a String that starts as null and is reached
 * only through its paired getter and setter. These store and return the value unchanged, with no
 * checks or conversion. Prices, distances, statuses and yes/no flags such as needInvoice therefore
 * stay as text, and any parsing falls to the caller.
 */
package com.welsavel.engineer.entity;

/**
 * The type declares no constructor, so it gets the implicit no-argument one: instances start empty
 * and are filled through setters. Unlike OrderInfoListEntity, it does not implement Serializable.
 */
public class OrderInfoEntity {

    private String loginId;
    private String engineerName;
    private String phone;
    private String other;
    /**
     * status and statusName are set independently, and nothing here keeps the name in step with
     * the code. A caller that changes one must set the other.
     */
    private String status;
    private String statusName;
    private String returnValue;
    private String serviceBeginOn;
    private String contact;
    private String serviceName;     //主服务名
    /**
     * price is kept as text, so a caller doing arithmetic must parse it and handle null or a
     * non-numeric value itself.
     */
    private String price;
    private String serviceId;
    private String engineerId;
    /**
     * token, loginId and userId sit in the same object as the order data, so one instance carries
     * both the order and the session values that go with it.
     */
    private String token;
    private String address;
    private String description;
    private String userId;
    private String orderId;
    private String tipMsg;
    private String needInvoice;     //是否开具发票
    private String orderInfoUrl;//获取图片接口的访问地址
    private String distance;   //距离
    /**
     * orderImgUrls is one String even though it may name several images. How several URLs would be
     * separated inside it is not defined by this class.
     */
    private String orderImgUrls;

    /**
     * ancServiceName and parentServiceName are independent values; nothing here derives one from
     * the other or from serviceName.
     */
    private String ancServiceName;      //最大父服务名称
    private String parentServiceName;      //自己的父服务名称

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

    public String getOrderImgUrls() {
        return orderImgUrls;
    }

    public void setOrderImgUrls(String orderImgUrls) {
        this.orderImgUrls = orderImgUrls;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderInfoUrl() {
        return orderInfoUrl;
    }

    public void setOrderInfoUrl(String orderInfoUrl) {
        this.orderInfoUrl = orderInfoUrl;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setServiceBeginOn(String serviceBeginOn) {
        this.serviceBeginOn = serviceBeginOn;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setEngineerId(String engineerId) {
        this.engineerId = engineerId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setNeedInvoice(String needInvoice) {
        this.needInvoice = needInvoice;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getOther() {
        return other;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getServiceBeginOn() {
        return serviceBeginOn;
    }

    public String getContact() {
        return contact;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPrice() {
        return price;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEngineerId() {
        return engineerId;
    }

    public String getToken() {
        return token;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getNeedInvoice() {
        return needInvoice;
    }
}
