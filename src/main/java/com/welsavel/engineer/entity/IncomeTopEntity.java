package com.welsavel.engineer.entity;

import java.util.List;

public class IncomeTopEntity {
    private List<InfoListEntity> infoList;

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    public static class InfoListEntity {
        private String engineerId;
        private String level;
        private String engineerImgUrl;
        private String engineerName;
        private String amount;
        private String locationName;
        private String workCount;

        public String getEngineerId() {
            return engineerId;
        }

        public void setEngineerId(String engineerId) {
            this.engineerId = engineerId;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getEngineerImgUrl() {
            return engineerImgUrl;
        }

        public void setEngineerImgUrl(String engineerImgUrl) {
            this.engineerImgUrl = engineerImgUrl;
        }

        public String getEngineerName() {
            return engineerName;
        }

        public void setEngineerName(String engineerName) {
            this.engineerName = engineerName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getLocationName() {
            return locationName;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public String getWorkCount() {
            return workCount;
        }

        public void setWorkCount(String workCount) {
            this.workCount = workCount;
        }
    }
}
