/*
 * Body of ad/list; pageSize is sent as a JSON string, not a number, because the field is a String.
 */
package com.galrera.framework.bean.req;

public class ReqGetAdListBean {

    private String appId;
    private String code;
    private String pageSize;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
