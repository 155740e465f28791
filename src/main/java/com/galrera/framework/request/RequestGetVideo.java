/*
 * Posts a ReqVideoBean to video/list; the answer body fits RespVideoBean, with its list under
 * rows.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqVideoBean;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestGetVideo {

    public static void getData(ReqVideoBean req, StringCallback callback) {
        RequestHelper.post("video/list", req, callback);
    }
}
