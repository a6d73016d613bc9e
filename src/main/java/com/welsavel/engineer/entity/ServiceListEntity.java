/*
 * Pairs a list of ServiceEntity items with the returnValue and tipMsg that go with it. All three
 * start as null and are stored and returned unchanged, and the list is kept by reference, not
 * copied.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class ServiceListEntity {

    private List<ServiceEntity> infoList;
    private String returnValue;
    private String tipMsg;


    public List<ServiceEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<ServiceEntity> infoList) {
        this.infoList = infoList;
    }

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


}
