/*
 * Body of video/list, whose answer RespVideoBean reads. All six filters are strings, including
 * categoryId and orderBy, so they are sent as JSON strings; filters not set are left out of the
 * body by Gson.
 */
package com.galrera.framework.bean.req;

public class ReqVideoBean {

    private String categoryId;
    private String appCode;
    private String videoType;
    private String orderBy;
    private String appId;
    private String channelNumber;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }
}
