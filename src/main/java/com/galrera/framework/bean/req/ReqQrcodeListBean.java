/*
 * Body of qrcode/list; orderList goes out as a JSON array of strings, and a null list is omitted.
 */
package com.galrera.framework.bean.req;

import java.util.List;

public class ReqQrcodeListBean {

    private String appId;
    private List<String> orderList;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderList(List<String> orderList) {
        this.orderList = orderList;
    }
}
