/*
 * Posts a ReqQrcodeListBean to qrcode/list; the answer fits RespQrcodeListBean, and both callback
 * methods run on the main thread.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqQrcodeListBean;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestQrcodeList {

    public static void findData(ReqQrcodeListBean req, StringCallback callback) {
        RequestHelper.post("qrcode/list", req, callback);
    }
}
