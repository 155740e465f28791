/*
 * Posts a ReqLoginBean to user/login; LoginBaseActivity parses the answer as RespLoginBean.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqLoginBean;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestLogin {

    public static void login(ReqLoginBean req, StringCallback callback) {
        RequestHelper.post("user/login", req, callback);
    }
}
