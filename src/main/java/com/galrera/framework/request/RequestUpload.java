/*
 * Two qrcode calls through RequestHelper: checkLimit posts token and appId to qrcode/limit,
 * saveLog posts the log fields to qrcode/log. Each is a single post with no state kept between
 * them.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqCheckQrcodeLimit;
import com.galrera.framework.bean.req.ReqUploadLogBean;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestUpload {

    public static void checkLimit(ReqCheckQrcodeLimit req, StringCallback callback) {
        RequestHelper.post("qrcode/limit", req, callback);
    }

    public static void saveLog(ReqUploadLogBean req, StringCallback callback) {
        RequestHelper.post("qrcode/log", req, callback);
    }
}
