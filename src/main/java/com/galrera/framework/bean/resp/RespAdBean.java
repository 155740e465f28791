/*
 * Answer of ad/list: code and msg, plus data whose dataList holds the ad materials; data is null
 * if absent.
 */
package com.galrera.framework.bean.resp;

import com.galrera.framework.bean.AdBean;

public class RespAdBean {

    private String code;
    private String msg;
    private AdBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AdBean getData() {
        return data;
    }
}
