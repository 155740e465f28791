// Stand-in for the Umeng social SDK platform enum (not served here): the two sign-in platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
