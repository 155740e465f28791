/*
 * Posts a ReqConfig as JSON to config/get via RequestHelper; the callback runs on the main thread.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqConfig;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestConfig {

    public static void getData(ReqConfig req, StringCallback callback) {
        RequestHelper.post("config/get", req, callback);
    }
}
