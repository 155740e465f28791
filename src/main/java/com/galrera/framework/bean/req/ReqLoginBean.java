/*
 * Body of user/login. Phone login in LoginBaseActivity sets appId, userType "1", phone and
 * password; openId, userName and avatar stay null and, since Gson drops null fields by default,
 * are not sent at all.
 */
package com.galrera.framework.bean.req;

public class ReqLoginBean {

    private String appId;
    private String userType;
    private String phone;
    private String password;
    private String openId;
    private String userName;
    private String avatar;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
