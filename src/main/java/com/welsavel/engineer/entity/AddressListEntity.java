/*
 * Response model for a list of services. Each entry has an id, a name, type and subtype names and
 * an image URL. Each entry also has two booleans: select, with both getter and setter, and
 * isOption, with only a setter.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class AddressListEntity {
    private String returnValue;
    private List<InfoListEntity> infoList;

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public List<InfoListEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<InfoListEntity> infoList) {
        this.infoList = infoList;
    }

    /**
     * Static nested, so entries can be created without an enclosing AddressListEntity.
     */
    public static class InfoListEntity {
        /**
         * Both flags default to false until a setter changes them.
         */
        private boolean select;
        private boolean isOption;
        private String serviceId;
        private String serviceName;
        private String serviceTypeName;
        private String serviceSubTypeName;
        private String imgUrl;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setIsOption(boolean isOption) {
            this.isOption = isOption;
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

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }

        public String getServiceSubTypeName() {
            return serviceSubTypeName;
        }

        public void setServiceSubTypeName(String serviceSubTypeName) {
            this.serviceSubTypeName = serviceSubTypeName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
