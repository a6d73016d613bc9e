/*
 * Wraps a list of OrderInfoEntity records, with no status or paging values beside it.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class OrderListEntity {

    List<OrderInfoEntity> infoList;

    public List<OrderInfoEntity> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<OrderInfoEntity> infoList) {
        this.infoList = infoList;
    }
}
