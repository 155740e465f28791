/*
 * Answer whose data object carries a single url; Gson builds the nested Data class and leaves it
 * null when data is missing.
 */
package com.galrera.framework.bean.resp;

public class RespUploadBean {

    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
