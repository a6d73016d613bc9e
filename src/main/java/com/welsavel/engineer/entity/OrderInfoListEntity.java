/*
 * Carries a list of order summaries together with the shared loginId, token, userId, returnValue
 * and tipMsg values. The outer object owns the list of InfoListEntity items. Each item is a flat
 * record of one order's service, engineer, customer, invoice and deposit details. All values are
 * Strings, stored and returned as given, and every field is null until its setter runs. Both the
 * outer type and the item type implement Serializable, so an instance can be written out together
 * with its whole list.
 */
package com.welsavel.engineer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field changes that id, and earlier serialized copies then fail to
 * deserialize.
 */
public class OrderInfoListEntity implements Serializable{

    private String loginId;
    /**
     * The list is stored by reference: setInfoList keeps the caller's list and getInfoList hands
     * back that same object, so a change made through either side is seen by both. It stays null
     * until set, so callers must check before iterating.
     */
    private List<InfoListEntity> infoList;
    private String tipMsg;
    private String token;
    private String userId;
    private String returnValue;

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

    /**
     * InfoListEntity is a non-static inner class, so every instance is tied to an enclosing
     * OrderInfoListEntity. Code outside must create it as outer.new InfoListEntity(), and
     * serializing an item also writes out the enclosing object. It declares no serialVersionUID of
     * its own.
     */
    public class InfoListEntity implements Serializable {

        private String engineerName;
        private String phone;
        private String other;
        private String contact;
        private String serviceName;
        /**
         * price, like every amount in the item, is text; parsing and null handling fall to the
         * reader.
         */
        private String price;
        private String engineerId;
        private String orderId;
        /**
         * status and statusName are separate values that this class never reconciles.
         */
        private String status;
        private String statusName;
        private String serviceBeginOn;
        private String serviceId;
        private String address;
        private String description;
        /**
         * Several fields share names with OrderInfoEntity, but the two types are unrelated
         * classes. Moving data between them means copying field by field.
         */
        private String orderInfoUrl;
        /**
         * needInvoice is a text flag. The invoice fields below are stored whatever it holds, and
         * nothing here clears them when it changes.
         */
        private String needInvoice;
        //订单编号、纳税人识别号、开户银行、银行账号、公司地址公司电话、收票人姓名、收票人电话、投递地址、发票描述、发票抬头

        private String orderNo;//订单编号
        /**
         * The invoice fields are independent Strings with no validation. A tax number, bank
         * account or phone is accepted in any format, including empty or null.
         */
        private String invoiceTaxNo;// 纳税人识别号、
        private String invoiceOpeningBank;//开户银行
        private String invoiceBankAccount;//银行账号
        private String invoiceCompantAddress;//公司地址
        private String invoiceCompantPhone;//公司电话
        private String orderTime;//下单时间
        /**
         * The orderTime accessors sit in the middle of the field declarations. Java allows members
         * in any order, so this placement changes nothing at runtime.
         */
        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        private String invoiceDeliveryReceiver;//收票人姓名
        private String invoiceDeliveryPhone;//收票人电话
        private String invoiceDeliveryAddress;//投递地址
        private String invoiceDescription;//发票描述
        private String invoiceTitle;//发票抬头
        /**
         * orderDay and orderTime are two separate text values, and nothing here keeps them
         * consistent with each other.
         */
        private String orderDay;
        /**
         * The deposit amount and its payment state are set separately, so a paid state can be
         * present without an amount, and the reverse.
         */
        private String employerDeposit;//订金
        private String employerDepositPaid;//订金付款状态
        /**
         * engineerOnTheWay is a flag kept as text and read back exactly as set.
         */
        private String engineerOnTheWay;//是否在路上
        /**
         * distance is text with no unit recorded here, so comparing or sorting by distance needs
         * parsing first.
         */
        private String distance;   //距离
        /**
         * ancServiceName, parentServiceName and serviceName are three independent values. The item
         * does not derive the top-level or parent name from the service itself.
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

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getEmployerDeposit() {
            return employerDeposit;
        }

        public void setEmployerDeposit(String employerDeposit) {
            this.employerDeposit = employerDeposit;
        }

        public String getEmployerDepositPaid() {
            return employerDepositPaid;
        }

        public void setEmployerDepositPaid(String employerDepositPaid) {
            this.employerDepositPaid = employerDepositPaid;
        }

        public String getEngineerOnTheWay() {
            return engineerOnTheWay;
        }

        public void setEngineerOnTheWay(String engineerOnTheWay) {
            this.engineerOnTheWay = engineerOnTheWay;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getInvoiceTaxNo() {
            return invoiceTaxNo;
        }

        public void setInvoiceTaxNo(String invoiceTaxNo) {
            this.invoiceTaxNo = invoiceTaxNo;
        }

        public String getInvoiceOpeningBank() {
            return invoiceOpeningBank;
        }

        public void setInvoiceOpeningBank(String invoiceOpeningBank) {
            this.invoiceOpeningBank = invoiceOpeningBank;
        }

        public String getInvoiceBankAccount() {
            return invoiceBankAccount;
        }

        public void setInvoiceBankAccount(String invoiceBankAccount) {
            this.invoiceBankAccount = invoiceBankAccount;
        }

        public String getInvoiceCompantAddress() {
            return invoiceCompantAddress;
        }

        public void setInvoiceCompantAddress(String invoiceCompantAddress) {
            this.invoiceCompantAddress = invoiceCompantAddress;
        }

        public String getInvoiceCompantPhone() {
            return invoiceCompantPhone;
        }

        public void setInvoiceCompantPhone(String invoiceCompantPhone) {
            this.invoiceCompantPhone = invoiceCompantPhone;
        }

        public String getOrderDay() {
            return orderDay;
        }

        public void setOrderDay(String orderDay) {
            this.orderDay = orderDay;
        }

        /**
         * Setters store values as given and getters return them unchanged; none trims, validates
         * or converts.
         */
        public void setEngineerName(String engineerName) {
            this.engineerName = engineerName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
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

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setOrderInfoUrl(String orderInfoUrl) {
            this.orderInfoUrl = orderInfoUrl;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setNeedInvoice(String needInvoice) {
            this.needInvoice = needInvoice;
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

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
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

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getOrderInfoUrl() {
            return orderInfoUrl;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getNeedInvoice() {
            return needInvoice;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public String getInvoiceDeliveryAddress() {
            return invoiceDeliveryAddress;
        }

        public void setInvoiceDeliveryAddress(String invoiceDeliveryAddress) {
            this.invoiceDeliveryAddress = invoiceDeliveryAddress;
        }

        public String getInvoiceDeliveryReceiver() {
            return invoiceDeliveryReceiver;
        }

        public void setInvoiceDeliveryReceiver(String invoiceDeliveryReceiver) {
            this.invoiceDeliveryReceiver = invoiceDeliveryReceiver;
        }

        public String getInvoiceDeliveryPhone() {
            return invoiceDeliveryPhone;
        }

        public void setInvoiceDeliveryPhone(String invoiceDeliveryPhone) {
            this.invoiceDeliveryPhone = invoiceDeliveryPhone;
        }

        public String getInvoiceDescription() {
            return invoiceDescription;
        }

        public void setInvoiceDescription(String invoiceDescription) {
            this.invoiceDescription = invoiceDescription;
        }
    }
}
