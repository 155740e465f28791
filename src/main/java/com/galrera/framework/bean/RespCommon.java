/*
 * Code and msg fields common to the answers; ResponseBaseUtils.isSuccess treats code "0" as
 * success.
 */
package com.galrera.framework.bean;

public class RespCommon {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
