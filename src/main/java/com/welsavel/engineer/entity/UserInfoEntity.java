/*
 * Gathers one engineer's profile in a single mutable object. It holds identity and login values,
 * location and coordinates, services and qualifications, bank and ID-card details, ratings,
 * deposit and guarantee flags, plus returnValue, tipMsg and token. Every field is a String that
 * starts as null, and getters and setters return and store values as given with no parsing, so
 * coordinates, counts and true/false flags stay text. Fields and accessors are interleaved in no
 * set order, which Java allows, so a method can use a field declared below it.
 */
package com.welsavel.engineer.entity;

import java.io.Serializable;

/**
 * Because the class is Serializable and no field is transient, every value, including token,
 * idCardNo and bankCardNo, is part of its serialized form. No serialVersionUID is declared, so
 * changing the set of fields alters the computed one.
 */
public class UserInfoEntity implements Serializable{

    private String loginId;
    /**
     * Several fields start with a capital letter, and their setters assign without this. That
     * works only because the parameter is spelled in lower case. If such a field were renamed to
     * match its parameter, the setter would assign the parameter to itself and leave the field
     * null.
     */
    private String Latitude;
    /**
     * Latitude and Longitude are text and set separately. Code that needs a position must parse
     * both and cope with either being null.
     */
    private String Longitude;
    private String offerServiceId;
    private String phone;
    private String companyName;
    /**
     * IsMaster is a text flag read back exactly as stored.
     */
    private String IsMaster;
    private String level;
    private String engineerId;
    private String token;
    private String code;
    /**
     * serviceRangeLabel and serviceRangeId, like workLocationLabel and workLocationId, are kept
     * separately, and nothing here keeps a label in step with its id.
     */
    private String serviceRangeLabel;
    private String userId;
    /**
     * appraiseCount, workCount and starCount are counts held as text; callers parse them and
     * decide how to treat null.
     */
    private String appraiseCount;
    private String returnValue;
    private String workCount;
    /**
     * state and stateLabel are set independently, so a caller changing the state must also update
     * its label.
     */
    private String state;
    private String nativePlace;
    private String Address;       //地址
    private String deposit;       //工程师工作押金
    private String workLocationLabel;

    /**
     * getSex is declared before the sex field. Java resolves fields regardless of declaration
     * order, so this reads the field declared further down.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * QualificationIds and QualificationUrls are single Strings. How several entries are separated
     * within them is not defined here, and nothing keeps the two in matching order or length.
     */
    private String QualificationIds;
    private String QualificationUrls;

    public String getKingRegion() {
        return KingRegion;
    }

    public void setKingRegion(String kingRegion) {
        KingRegion = kingRegion;
    }

    private String KingRegion;
    //省市区


    private String workExperience;
    private String bankName;
    //银行
    private String bankCardNo;
    // 银行卡号
    private String cardHolder;
    // 持卡人
    private String idCardNo;
    // 身份证号
    private String tipMsg;

    public String getTipMsg() {
        return tipMsg;
    }

    /**
     * The ID-card image and the head image each come as an id and a URL with separate setters, so
     * one can be updated without the other.
     */
    private String idCardImgId;
    private String idCardImgUrl;

    /**
     * bankNameId is stored next to bankName with no link between them; setting one leaves the
     * other unchanged.
     */
    private String bankNameId; // 银行开户名id
    private String name;
    private String sex; // 性别
    private String workLocationId; // 工作城市id

    public String getServiceRangeId() {
        return serviceRangeId;
    }

    public void setServiceRangeId(String serviceRangeId) {
        this.serviceRangeId = serviceRangeId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getHeadImgId() {
        return headImgId;
    }

    public void setHeadImgId(String headImgId) {
        this.headImgId = headImgId;
    }

    private String serviceRangeId; // 服务范围id
    private String headImgId; // 头像id
    private String headImgUrl; // 头像地址

    public String getIdCardImgId() {
        return idCardImgId;
    }

    public void setIdCardImgId(String idCardImgId) {
        this.idCardImgId = idCardImgId;
    }

    public String getWorkLocationId() {
        return workLocationId;
    }

    public void setWorkLocationId(String workLocationId) {
        this.workLocationId = workLocationId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBankNameId() {
        return bankNameId;
    }

    public void setBankNameId(String bankNameId) {
        this.bankNameId = bankNameId;
    }

    private String birthday;

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getIsMaster() {
        return IsMaster;
    }

    public void setIsMaster(String isMaster) {
        IsMaster = isMaster;
    }

    public String getQualificationIds() {
        return QualificationIds;
    }

    public void setQualificationIds(String qualificationIds) {
        QualificationIds = qualificationIds;
    }

    public String getQualificationUrls() {
        return QualificationUrls;
    }

    public void setQualificationUrls(String qualificationUrls) {
        QualificationUrls = qualificationUrls;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }


    public String getOfferServiceId() {
        return offerServiceId;
    }

    public void setOfferServiceId(String offerServiceId) {
        this.offerServiceId = offerServiceId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String stateLabel;

    public String getStateLabel() {
        return stateLabel;
    }

    public void setStateLabel(String stateLabel) {
        this.stateLabel = stateLabel;
    }

    /**
     * canJoinGuarantee and isGuarantee hold text, not booleans, so a test such as
     * "true".equals(value) is needed. Null or any other text is simply stored.
     */
    private String canJoinGuarantee;//是否可以加盟保障，标识(true/false)

    public String getCanJoinGuarantee() {
        return canJoinGuarantee;
    }

    public void setCanJoinGuarantee(String canJoinGuarantee) {
        this.canJoinGuarantee = canJoinGuarantee;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public String getStarCount() {
        return starCount;
    }

    public void setStarCount(String starCount) {
        this.starCount = starCount;
    }

    public String getIsGuarantee() {
        return isGuarantee;
    }

    public void setIsGuarantee(String isGuarantee) {
        this.isGuarantee = isGuarantee;
    }

    private String levelUrl;//等级证地址

    private String starCount;
    private String isGuarantee;//是否保障，标识(true/false);

    public String getServicesPhone() {
        return ServicesPhone;
    }

    public void setServicesPhone(String servicesPhone) {
        ServicesPhone = servicesPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    /**
     * ServicesPhone is declared after its accessors and, like the other capitalised fields, is
     * assigned without this. in its setter.
     */
    private String ServicesPhone; //客服电话

    /**
     * The remaining setters and getters are plain pass-throughs with no trimming, format checks or
     * masking. An ID-card or bank card number is returned exactly as it was set.
     */
    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setWorkLocationLabel(String workLocationLabel) {
        this.workLocationLabel = workLocationLabel;
    }

    public void setWorkCount(String workCount) {
        this.workCount = workCount;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setAppraiseCount(String appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setServiceRangeLabel(String serviceRangeLabel) {
        this.serviceRangeLabel = serviceRangeLabel;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setEngineerId(String engineerId) {
        this.engineerId = engineerId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPhone() {
        return phone;
    }

    public String getWorkLocationLabel() {
        return workLocationLabel;
    }

    public String getWorkCount() {
        return workCount;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public String getAppraiseCount() {
        return appraiseCount;
    }

    public String getCode() {
        return code;
    }

    public String getServiceRangeLabel() {
        return serviceRangeLabel;
    }

    public String getLevel() {
        return level;
    }

    public String getEngineerId() {
        return engineerId;
    }

    public String getToken() {
        return token;
    }

    public String getWorkExperience() {
        return workExperience;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCardImgUrl(String idCardImgUrl) {
        this.idCardImgUrl = idCardImgUrl;
    }

    public String getName() {
        return name;
    }

    public String getIdCardImgUrl() {
        return idCardImgUrl;
    }
}
