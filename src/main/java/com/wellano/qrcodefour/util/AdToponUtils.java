/*
 * Requests in-screen ad parameters for an adsense code and, when the server returns them, passes
 * them to the framework's AdCommonUtils to display the ad. getPlatformAd only sends the request.
 * The answer arrives later in the callback, which logs errors under the tag and ignores
 * unsuccessful or empty replies. The context and activity kept from the constructor are used in
 * that callback.
 */
package com.wellano.qrcodefour.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.galrera.framework.ad.AdCommonUtils;
import com.galrera.framework.ad.ReqAdParamBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqPlatAdBean;
import com.galrera.framework.bean.resp.RespPlatAdBean;
import com.galrera.framework.request.RequestPlatAd;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Asks the server for an ad position's parameters and hands them to the ad display.
 */
public class AdToponUtils {

    private Context context;
    private Activity activity;
    private String tag;

    public AdToponUtils(Context context, Activity activity, String tag) {
        this.context = context;
        this.activity = activity;
        this.tag = tag;
    }

    public void getPlatformAd(String adsenseCode) {
        ReqPlatAdBean req = new ReqPlatAdBean();
        req.setAdType("inscreen");
        req.setAppId("qrcode4");
        req.setAdPosition("index");
        req.setAdsenseCode(adsenseCode);
        // The channel comes from stored preferences, with a fixed fallback when none was saved.
        req.setChannelNumber(SPUtils.getInstance().getString("app_channel_no", "huawei"));
        req.setAppCode("2.5.2");
        RequestPlatAd.getAdsenseData(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(tag, "getPlatformAd error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body goes through getRealResponse first, and both the success check and
                // the Gson parse use that result.
                String res = ResponseBaseUtils.getRealResponse(response);
                if (ResponseBaseUtils.isSuccess(res)) {
                    RespPlatAdBean respPlatAdBean = new Gson().fromJson(res, RespPlatAdBean.class);
                    // A successful reply without data shows no ad.
                    if (respPlatAdBean.getData() != null) {
                        ReqAdParamBean reqAdParamBean = respPlatAdBean.getData();
                        // For this request, the permission prompt is turned off and the download
                        // popup on before it is passed on.
                        reqAdParamBean.setReqPermission(false);
                        reqAdParamBean.setDownloadPopup(true);
                        AdCommonUtils.sendAdRequest(reqAdParamBean, context, activity, null, null, false);
                    }
                }
            }
        });
    }
}
