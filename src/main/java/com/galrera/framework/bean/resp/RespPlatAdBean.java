/*
 * Answer of ad/platform; Gson parses its data object into ReqAdParamBean, or leaves it null when
 * absent.
 */
package com.galrera.framework.bean.resp;

import com.galrera.framework.ad.ReqAdParamBean;

public class RespPlatAdBean {

    private String code;
    private String msg;
    private ReqAdParamBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ReqAdParamBean getData() {
        return data;
    }
}
