/*
 * Posts a ReqGetAdListBean to ad/list; RespAdBean can read the body handed to the callback.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqGetAdListBean;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestGetAdList {

    public static void getData(ReqGetAdListBean req, StringCallback callback) {
        RequestHelper.post("ad/list", req, callback);
    }
}
