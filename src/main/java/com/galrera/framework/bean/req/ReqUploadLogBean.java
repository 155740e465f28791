/*
 * Body of qrcode/log, sent through RequestUpload.saveLog. The six string fields become JSON keys
 * of the same names; for example a url and suffix set but no fileName gives a body without
 * fileName.
 */
package com.galrera.framework.bean.req;

public class ReqUploadLogBean {

    private String url;
    private String appId;
    private String requestNo;
    private String token;
    private String fileName;
    private String suffix;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
