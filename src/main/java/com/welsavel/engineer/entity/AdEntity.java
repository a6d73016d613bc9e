/*
 * Response model for an image slideshow. It holds a returnValue status and a list of entries, each
 * with an image URL, a link URL and a slideshow type, all as strings.
 */
package com.welsavel.engineer.entity;

import java.util.List;

public class AdEntity {
    private String returnValue;
    private List<ImgInfoListEntity> imgInfoList;

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public List<ImgInfoListEntity> getImgInfoList() {
        return imgInfoList;
    }

    public void setImgInfoList(List<ImgInfoListEntity> imgInfoList) {
        this.imgInfoList = imgInfoList;
    }

    /**
     * Declared as an inner class, so creating one from outside needs an enclosing AdEntity
     * instance.
     */
    public class ImgInfoListEntity {
        private String imgUrl;
        private String linkUrl;
        private String slideShowType;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getSlideShowType() {
            return slideShowType;
        }

        public void setSlideShowType(String slideShowType) {
            this.slideShowType = slideShowType;
        }
    }
}
