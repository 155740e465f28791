/*
 * Posts a ReqUser to user/info; the answer fits RespUserInfoBean and arrives on the main thread.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqUser;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestGetUserInfo {

    public static void getUserInfo(ReqUser req, StringCallback callback) {
        RequestHelper.post("user/info", req, callback);
    }
}
