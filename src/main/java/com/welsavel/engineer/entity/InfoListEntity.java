package com.welsavel.engineer.entity;

public class InfoListEntity {
}
