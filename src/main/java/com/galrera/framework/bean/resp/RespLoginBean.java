/*
 * Answer of user/login; on success LoginBaseActivity returns data, a plain string, to its caller.
 */
package com.galrera.framework.bean.resp;

public class RespLoginBean {

    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
