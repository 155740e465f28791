/*
 * One qrcode/list entry; requestNo and both counts stay strings and need parsing before any
 * numeric comparison.
 */
package com.galrera.framework.bean;

public class QrcodeRecodeBean {

    private String requestNo;
    private String scanNum;
    private String maxVisits;

    public String getRequestNo() {
        return requestNo;
    }

    public String getScanNum() {
        return scanNum;
    }

    public String getMaxVisits() {
        return maxVisits;
    }
}
