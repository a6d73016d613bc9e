package com.welsavel.engineer.entity;

public class OrderItemEntity {
    private String resUrls;
    private String importantLabel;
    private String label;
    private String changeOn;
    private String description2;
    private String description;

    public String getResUrls() {
        return resUrls;
    }

    public void setResUrls(String resUrls) {
        this.resUrls = resUrls;
    }

    public String getImportantLabel() {
        return importantLabel;
    }

    public void setImportantLabel(String importantLabel) {
        this.importantLabel = importantLabel;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getChangeOn() {
        return changeOn;
    }

    public void setChangeOn(String changeOn) {
        this.changeOn = changeOn;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
