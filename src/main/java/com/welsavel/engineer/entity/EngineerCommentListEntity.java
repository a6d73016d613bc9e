/*
 * Response model for a list of comments. It holds the returnValue status, an appraiseCount total
 * kept as a string, and entries with a level, a dealOn value, a description, an engineer name and
 * imgUrls.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class EngineerCommentListEntity {
    private String returnValue;
    private String appraiseCount;
    private List<InfoListEntity> infoList;

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getAppraiseCount() {
        return appraiseCount;
    }

    public void setAppraiseCount(String appraiseCount) {
        this.appraiseCount = appraiseCount;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    /**
     * Static nested, so entries can be created without an enclosing EngineerCommentListEntity.
     */
    public static class InfoListEntity {
        private String level;
        private String dealOn;
        private String description;
        private String engineerName;
        /**
         * Held as a single string despite the plural name.
         */
        private String imgUrls;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDealOn() {
            return dealOn;
        }

        public void setDealOn(String dealOn) {
            this.dealOn = dealOn;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEngineerName() {
            return engineerName;
        }

        public void setEngineerName(String engineerName) {
            this.engineerName = engineerName;
        }

        public String getImgUrls() {
            return imgUrls;
        }

        public void setImgUrls(String imgUrls) {
            this.imgUrls = imgUrls;
        }
    }
}
