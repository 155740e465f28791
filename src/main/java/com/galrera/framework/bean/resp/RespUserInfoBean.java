/*
 * Answer of user/info: code and msg, and a UserInfo data object built by Gson from the nested
 * JSON.
 */
package com.galrera.framework.bean.resp;

public class RespUserInfoBean {

    private String code;
    private String msg;
    private UserInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data;
    }

    /**
     * Profile fields all kept as strings, endDate included, so any date check must parse it first;
     * missing keys stay null.
     */
    public static class UserInfo {
        private String userName;
        private String avatar;
        private String userType;
        private String endDate;

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUserType() {
            return userType;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
