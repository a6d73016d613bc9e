/*
 * Flat response model with a returnValue status and a tipMsg message, the session values token,
 * userId and loginId, and the account fields workStatus, myStatus, level, deposit and
 * annualFeeState. Every field is a string, so numeric values arrive as text.
 */
package com.welsavel.engineer.entity;

public class CommonEntity {
    /**
     * The bank-info save shown here reads the same key from its response and treats "1" as
     * success.
     */
    private String returnValue;
    private String tipMsg;
    private String token;
    private String userId;
    private String loginId;
    private String workStatus;
    private String myStatus;
    private String level;
    private String deposit;
    /**
     * PayActivity stores "1" under a similarly named preference, "annual_fee_state", after a
     * successful payment.
     */
    private String annualFeeState;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getMyStatus() {
        return myStatus;
    }

    public void setMyStatus(String myStatus) {
        this.myStatus = myStatus;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getAnnualFeeState() {
        return annualFeeState;
    }

    public void setAnnualFeeState(String annualFeeState) {
        this.annualFeeState = annualFeeState;
    }
}
