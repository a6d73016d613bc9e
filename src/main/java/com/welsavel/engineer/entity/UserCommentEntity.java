/*
 * Holds a list of comment records with the loginId, token, userId, returnValue and tipMsg kept
 * beside them, plus currentPageNo as text. Each record is an InfoListEntity with a level,
 * appraiseOn, description and appraiseId, all Strings. Unlike OrderInfoListEntity, neither this
 * class nor its item type implements Serializable.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class UserCommentEntity {

    private String loginId;
    private List<InfoListEntity> infoList;
    private String tipMsg;
    private String token;
    private String userId;
    private String returnValue;
    /**
     * currentPageNo is a String, so paging code must parse it and decide what null or a non-number
     * means.
     */
    private String currentPageNo;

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

    public void setCurrentPageNo(String currentPageNo) {
        this.currentPageNo = currentPageNo;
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

    public String getCurrentPageNo() {
        return currentPageNo;
    }

    /**
     * This InfoListEntity is a different type from OrderInfoListEntity.InfoListEntity despite the
     * same simple name, so code using both must qualify them by outer class. It is a non-static
     * inner class, so creating one needs an enclosing UserCommentEntity, as in outer.new
     * InfoListEntity().
     */
    public class InfoListEntity {

        /**
         * level is text; any numeric rating must be parsed by the reader.
         */
        private String level;
        private String appraiseOn;
        private String description;
        private String appraiseId;

        public void setLevel(String level) {
            this.level = level;
        }

        public void setAppraiseOn(String appraiseOn) {
            this.appraiseOn = appraiseOn;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setAppraiseId(String appraiseId) {
            this.appraiseId = appraiseId;
        }

        public String getLevel() {
            return level;
        }

        public String getAppraiseOn() {
            return appraiseOn;
        }

        public String getDescription() {
            return description;
        }

        public String getAppraiseId() {
            return appraiseId;
        }
    }
}
