package com.welsavel.engineer.entity;

/** ServiceListEntity's rows: the service-range rows that AddressListEntity carries. */
public class ServiceEntity extends AddressListEntity.InfoListEntity {
}
