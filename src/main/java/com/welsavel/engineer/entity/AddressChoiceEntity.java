/*
 * Response model for a list of locations to choose from. It holds a returnValue status and entries
 * with a name, a state name, a location id and an open-service value, all as strings.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class AddressChoiceEntity {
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
     * Declared as an inner class, so an instance exists only together with an enclosing
     * AddressChoiceEntity.
     */
    public class InfoListEntity {
        private String name;
        private String stateName;
        private String locationId;
        private String openService;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getLocationId() {
            return locationId;
        }

        public void setLocationId(String locationId) {
            this.locationId = locationId;
        }

        public String getOpenService() {
            return openService;
        }

        public void setOpenService(String openService) {
            this.openService = openService;
        }
    }
}
