/*
 * Posts a ReqPlatAdBean to ad/platform; the answer's data maps onto ReqAdParamBean through
 * RespPlatAdBean.
 */
package com.galrera.framework.request;

import com.galrera.framework.bean.req.ReqPlatAdBean;
import com.zhy.http.okhttp.callback.StringCallback;

public class RequestPlatAd {

    public static void getAdsenseData(ReqPlatAdBean req, StringCallback callback) {
        RequestHelper.post("ad/platform", req, callback);
    }
}
