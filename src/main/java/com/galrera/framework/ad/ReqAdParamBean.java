/*
 * Ad slot settings that Gson reads from the data object of an ad/platform answer, as
 * RespPlatAdBean declares.
 */
package com.galrera.framework.ad;

public class ReqAdParamBean {

    private String adsenseCode;
    private String adPlatform;
    private String adId;
    private String adType;
    /**
     * The two flags are set by callers after parsing; a key missing from the JSON leaves them
     * false.
     */
    private boolean reqPermission;
    private boolean downloadPopup;

    public String getAdsenseCode() {
        return adsenseCode;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public void setReqPermission(boolean reqPermission) {
        this.reqPermission = reqPermission;
    }

    public void setDownloadPopup(boolean downloadPopup) {
        this.downloadPopup = downloadPopup;
    }
}
