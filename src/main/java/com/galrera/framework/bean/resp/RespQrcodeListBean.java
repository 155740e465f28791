/*
 * Answer of qrcode/list: code, msg and data, a JSON array turned into QrcodeRecodeBean entries; an
 * absent array gives null, not an empty list.
 */
package com.galrera.framework.bean.resp;

import com.galrera.framework.bean.QrcodeRecodeBean;
import java.util.List;

public class RespQrcodeListBean {

    private String code;
    private String msg;
    private List<QrcodeRecodeBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<QrcodeRecodeBean> getData() {
        return data;
    }
}
