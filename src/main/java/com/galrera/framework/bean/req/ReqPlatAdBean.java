/*
 * Body of ad/platform, answered by RespPlatAdBean. Every field is a String that Gson writes under
 * its own name; any setter left uncalled leaves its key out of the JSON, as Gson skips nulls by
 * default.
 */
package com.galrera.framework.bean.req;

public class ReqPlatAdBean {

    private String adType;
    private String appId;
    private String adPosition;
    private String adsenseCode;
    private String channelNumber;
    private String appCode;

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdsenseCode(String adsenseCode) {
        this.adsenseCode = adsenseCode;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
