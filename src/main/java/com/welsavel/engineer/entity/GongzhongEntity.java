package com.welsavel.engineer.entity;

import java.util.List;

public class GongzhongEntity {
    private List<GZEntity> infoList;

    public List<GZEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<GZEntity> infoList) {
        this.infoList = infoList;
    }

    public static class GZEntity {
        private String id;
        private String name;
        private String serviceids;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getServiceids() {
            return serviceids;
        }

        public void setServiceids(String serviceids) {
            this.serviceids = serviceids;
        }
    }
}
